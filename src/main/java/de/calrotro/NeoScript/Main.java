/*
 * Keeps the registry of IC types and the list of live IC instances, stores their placement,
 * admins, owner and per-IC settings in SQL tables, and fans server events out to the live ICs.
 * init registers the built-in types under the bracketed name used on a sign's first line, and
 * addIC lets other code add more. loadICs rebuilds the live list from stored rows, queuing
 * bracketed signs of still-unknown types so loadTpICs can build them once their types exist;
 * unload deletes the rows still queued. run is the periodic tick that drives every live IC.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICAnd;
import de.calrotro.NeoScript.IC.ICBScreen;
import de.calrotro.NeoScript.IC.ICBit;
import de.calrotro.NeoScript.IC.ICBlock;
import de.calrotro.NeoScript.IC.ICChat;
import de.calrotro.NeoScript.IC.ICClock;
import de.calrotro.NeoScript.IC.ICCounter;
import de.calrotro.NeoScript.IC.ICDelay;
import de.calrotro.NeoScript.IC.ICDetect;
import de.calrotro.NeoScript.IC.ICEPulse;
import de.calrotro.NeoScript.IC.ICMoney;
import de.calrotro.NeoScript.IC.ICNeoScript;
import de.calrotro.NeoScript.IC.ICPulse;
import de.calrotro.NeoScript.IC.ICRand;
import de.calrotro.NeoScript.IC.ICRecv;
import de.calrotro.NeoScript.IC.ICScreen;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.IC.ICSend;
import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.IC.ICSpawn;
import de.calrotro.NeoScript.IC.ICTime;
import de.calrotro.NeoScript.IC.ICToggle;
import de.calrotro.NeoScript.IC.ICTouch;
import de.calrotro.NeoScript.IC.ICTrigger;
import de.calrotro.NeoScript.IC.ICVelocity;
import de.calrotro.NeoScript.IC.ICXor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.ItemStack;

public class Main implements Runnable {
    
    /**
     * Registered type name to IC class; sign names match these keys case-insensitively.
     */
    private static HashMap<String, Class<? extends IC>> icList;
    public static ArrayList<IC> ics;
    /**
     * Each element is {Integer id, Block sign block, String[] sign lines, String owner}, the
     * arguments createIC(int, …) needs.
     */
    private static ArrayList<Object[]> tpICs;    // ICs of external plugins
    public static HashMap<Integer, String> permission;

    /**
     * Counts run calls since init; passed to every IC's tick.
     */
    private static int tickCounter;
    private static boolean initialised = false;
    
    /**
     * Runs once; later calls return at once. The permission map is created only when null, so
     * entries already added survive, while the third-party queue always starts empty.
     */
    public static void init() {
        if (initialised) {
            return;
        }
        tickCounter = 0;
        if (permission == null) {
            permission = new HashMap<Integer, String>();
        }
        tpICs = new ArrayList<Object[]>();
        addIC("NeoScript", ICNeoScript.class);
        addIC("BScreen", ICBScreen.class);
        addIC("Chat", ICChat.class);
        addIC("Money", ICMoney.class);
        addIC("Screen", ICScreen.class);
        addIC("Script", ICScript.class);
        addIC("Sign", ICSign.class);
        addIC("Touch", ICTouch.class);
        addIC("And", ICAnd.class);
        addIC("Xor", ICXor.class);
        addIC("Bit", ICBit.class);
        addIC("Block", ICBlock.class);
        addIC("Clock", ICClock.class);
        addIC("Counter", ICCounter.class);
        addIC("Delay", ICDelay.class);
        addIC("Detect", ICDetect.class);
        addIC("EPulse", ICEPulse.class);
        addIC("Pulse", ICPulse.class);
        addIC("Rand", ICRand.class);
        addIC("Recv", ICRecv.class);
        addIC("Send", ICSend.class);
        addIC("Spawn", ICSpawn.class);
        addIC("Time", ICTime.class);
        addIC("Toggle", ICToggle.class);
        addIC("Trigger", ICTrigger.class);
        addIC("Velocity", ICVelocity.class);
        initialised = true;
    }
    
    /**
     * Creates the registry on first use, so types can be added before init; a repeated name
     * replaces the earlier class.
     */
    public static void addIC(String name, Class<? extends IC> ic) {
        if (icList == null) {
            icList = new HashMap<String, Class<? extends IC>>();
        }
        icList.put(name, ic);
    }
    
    public static void loadICs() {
        // Counts every row read, whether it became an IC, was queued or was deleted.
        int count = 0;
        try {
            // Replaces the live list, so ICs built before this call are dropped from it.
            ics = new ArrayList<IC>();
            PreparedStatement query = Setup.sql.query("SELECT * FROM `NeoScript_ICs`");
            ResultSet result = query.executeQuery();
            while (result.next()) {
                int x = result.getInt("x");
                int y = result.getInt("y");
                int z = result.getInt("z");
                String owner = result.getString("owner");
                String worldName = result.getString("world");
                int id = result.getInt("id");
                World world = NeoScript.server.getWorld(worldName);
                // Rows whose world is not loaded are removed from the table.
                if (world == null) {
                    delete(id);
                } else {
                    Block block = new Location(world, x, y, z).getBlock();
                    if (block.getType() == Material.WALL_SIGN) {
                        Sign sign = (Sign) block.getState();
                        String[] lines = sign.getLines();
                        String firstLine = ChatColor.stripColor(lines[0]);
                        // Registered type: built now, and the row is deleted if building fails.
                        if (isICSign(lines)) {
                            IC ic = createIC(id, block, lines, owner);
                            if (ic == null) {
                                delete(id);
                            }
                        } else {
                            // Bracketed but not registered: kept for loadTpICs, since the type may
                            // come from a plugin that registers later.
                            if (firstLine.startsWith("[") && firstLine.endsWith("]")) {
                                tpICs.add(new Object[]{id, block, lines, owner});
                            } else {
                                delete(id);
                            }
                        }
                    } else {
                        delete(id);
                    }
                }
                count++;
            }
            result.close();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        System.out.println("[" + NeoScript.instance.getDescription().getFullName() + "] loaded " + ics.size() + " of " + count + " ICs, added " + tpICs.size() + " to third-party-queue");
    }
    
    /**
     * Builds the queued ICs once their types are registered; a built IC leaves the queue. A row
     * whose type is still unknown, or whose IC fails to build, stays queued (unload deletes it).
     */
    public static void loadTpICs() {
        tpICs.removeIf(data -> createIC((Integer) data[0], (Block) data[1], (String[]) data[2], (String) data[3]) != null);
    }
    
    public static void unload() {
        if (tpICs == null) {
            return;
        }
        int deleted = 0;
        for (Object[] data : tpICs) {
            delete((Integer) data[0]);
            deleted++;
        }
        if (deleted != 0) {
            System.out.println("[" + NeoScript.instance.getDescription().getFullName() + "] deleted " + deleted + " third-party-ICs");
        }
    }
    
    /**
     * True only when the first line, with colors stripped, names a registered type inside
     * brackets.
     */
    public static boolean isICSign(String[] lines) {
        if (getICName(lines[0]) == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the registry's own spelling, so "[and]" gives "And"; null when the brackets are
     * missing or the name is unknown.
     */
    private static String getICName(String firstLine) {
        firstLine = ChatColor.stripColor(firstLine);
        if (!firstLine.startsWith("[") || !firstLine.endsWith("]")) {
            return null;
        }
        String icName = firstLine.substring(1, firstLine.length() - 1);
        for (String icType : icList.keySet()) {
            if (icType.equalsIgnoreCase(icName)) {
                return icType;
            }
        }
        return null;
    }
    
    /**
     * Builds an IC for a stored row: init reads the sign, and an IC that marks itself deleted
     * yields null. On success the IC joins the live list and gets its admins from the table;
     * reflection errors are printed and give null.
     */
    public static IC createIC(int id, Block block, String[] lines, String player) {
        Class<? extends IC> thisIC = null;
        for (String icType : icList.keySet()) {
            if (icType.equalsIgnoreCase(getICName(lines[0]))) {
                thisIC = icList.get(icType);                
                break;
            }
        }
        if (thisIC == null) {
            return null;
        }
        try {
            IC ic = thisIC.newInstance();
            ic.init(block, lines, player);
            if (ic.deleted) {
                return null;
            }
            ic.setId(id);
            ics.add(ic);
            ic.setAdmins(getAdmins(ic));
            return ic;
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Reads every admin player name stored for this IC's id; an SQL error is printed and returns
     * what was read so far.
     */
    private static ArrayList<String> getAdmins(IC ic) {
        ArrayList<String> admins = new ArrayList<String>();
        try {
            PreparedStatement query = Setup.sql.query("SELECT * FROM `NeoScript_Admins` WHERE `ic_id` = " + ic.id);
            ResultSet result = query.executeQuery();
            while (result.next()) {
                admins.add(result.getString("player"));
            }
            result.close();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return admins;
    }
    
    /**
     * Only writes the table; an already built IC receives its admin list in createIC(int, …).
     */
    public static void addAdmin(IC ic, String player) {
        try {
            PreparedStatement query = Setup.sql.query("INSERT INTO `NeoScript_Admins` (`ic_id`, `player`)" +
                    "VALUES (" + ic.id + "," +
                    "?" +
                    ")");
            query.setString(1, player);
            query.executeUpdate();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void removeAdmin(IC ic, String player) {
        try {
            PreparedStatement query = Setup.sql.query("DELETE FROM `NeoScript_Admins` WHERE `ic_id` = " + ic.id + " AND `player` = ?");
            query.setString(1, player);
            query.executeUpdate();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Only the stored row changes; the owner field of the ic object is not updated here.
     */
    public static void setOwner(IC ic, String player) {
        try {
            PreparedStatement query = Setup.sql.query("UPDATE `" + "NeoScript_ICs" + "` SET " + "`owner` = ? WHERE `id` = " + ic.id);
            query.setString(1, player);
            query.executeUpdate();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an IC for a newly written sign, checking the player's permission for the type's
     * registry name, e.g. "NeoScript.IC.And".
     */
    public static IC createIC(SignChangeEvent event, Block block, String[] lines, String player) {
        String thisIC = null;
        for (String icType : icList.keySet()) {
            if (icType.equalsIgnoreCase(getICName(lines[0]))) {
                thisIC = icType;
                break;
            }
        }
        if (thisIC == null) {
            return null;
        }
        int id = 0;
        IC testic;
        // Removes every live IC already bound to this sign location and keeps the last one's id,
        // so a rewritten sign reuses its row instead of adding a new one.
        while ((testic = findIC(block.getLocation())) != null) {
            id = testic.id;
            ics.remove(testic);
        }
        if (NeoScript.hasPermission(player, "NeoScript.IC." + thisIC)) {
            try {
                IC ic = icList.get(thisIC).newInstance();
                ic.init(block, lines, player);
                if (ic.deleted) {
                    cancelSignEvent(event, ic.errorMsg);
                    return null;
                }
                ics.add(ic);
                // An id of 0 means no IC stood here, so a new row is stored and its generated id
                // taken.
                if (id == 0) {
                    ic.id = save(ic);
                } else {
                    ic.id = id;
                }
                return ic;
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            return null;
        } else {
            cancelSignEvent(event, "You are not allowed to create the IC " + thisIC);
        }
        return null;
    }
    
    public static int save(IC ic) {
        return save(ic.owner, ic.wd, ic.x, ic.y, ic.z);
    }
    
    /**
     * Removes any row at the same world and coordinates first, so one location holds at most one
     * row, then inserts and returns the generated id; an SQL error gives 0.
     */
    public static int save(String owner, World world, int x, int y, int z) {
        try {
            PreparedStatement deleteQuery = Setup.sql.query("DELETE FROM `" + "NeoScript_ICs" + "` " +
                    "WHERE`world` = ?" +
                    " AND `x` = ?" +
                    " AND `y` = ?" +
                    " AND `z` = ?");
            deleteQuery.setString(1, world.getName());
            deleteQuery.setInt(2, x);
            deleteQuery.setInt(3, y);
            deleteQuery.setInt(4, z);
            deleteQuery.executeUpdate();
            // The insert is prepared on the same connection so it can ask for generated keys.
            Connection connection = deleteQuery.getConnection();
            deleteQuery.close();
            PreparedStatement query = connection.prepareStatement("INSERT INTO `" + "NeoScript_ICs" + "` (`owner`, `world`, `x`, `y`, `z`)" +
                    "VALUES (?," +
                    "?, "+
                    "?, " +
                    "?, " +
                    "?)", Statement.RETURN_GENERATED_KEYS);
            query.setString(1, owner);
            query.setString(2, world.getName());
            query.setInt(3, x);
            query.setInt(4, y);
            query.setInt(5, z);
            query.executeUpdate();
            int id = Setup.sql.getId(query);
            query.close();
            return id;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    
    public static void delete(IC ic) {
        delete(ic.id);
    }
    
    public static void delete(int id) {
        try {
            Setup.sql.query("DELETE FROM `" + "NeoScript_ICs" + "` WHERE `id` = " + id, true).close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * The indexed loop re-reads size on each pass, so it does not throw
     * ConcurrentModificationException if a handler adds to ics.
     */
    public static void onSignChange(SignChangeEvent event, Block block) {
        for (int i = 0; i < ics.size(); i++) {
            ics.get(i).onSignChange(event, block);
        }
    }
    
    /**
     * Only the first IC that claims the broken block is deleted and removed; the break stops the
     * loop before removal shifts the indexes.
     */
    public static void onBlockBreak(BlockBreakEvent event, Block block) {
        for (int i = 0; i < ics.size(); i++) {
            if (ics.get(i).onBlockBreak(block)) {
                Main.delete(ics.get(i));
                ics.remove(i);
                break;
            }
        }
    }
    
    public static void onBlockPlace(Block block) {
        for (IC ic : ics) {
            ic.onBlockPlace(block);
        }
    }
    
    public static void onBlockRedstoneChange(BlockRedstoneEvent event) {
        for (IC ic : ics) {
            ic.onBlockRedstoneChange(event);
        }
    }
    
    /**
     * A chat IC fires when the player stands on its listen block or one or two blocks above it;
     * the chat message is cancelled and handed only to the first matching IC.
     */
    public static void onPlayerChat(PlayerChatEvent event) {
        for (IC ic : ics) {
            if (ic instanceof ICChat) {
                ICChat chatIC = (ICChat) ic;
                Location icLoc = chatIC.listenBlock.getLocation();
                Location pLoc = event.getPlayer().getLocation();
                // Built from floored block coordinates so a fractional position still compares
                // equal; a player at (10.7, 65.0, -3.2) gives (10, 65, -4).
                Location blockLoc = new Location(pLoc.getWorld(), pLoc.getBlockX(), pLoc.getBlockY(), pLoc.getBlockZ());
                Location oneBelowLoc = new Location(pLoc.getWorld(), pLoc.getBlockX(), pLoc.getBlockY() - 1, pLoc.getBlockZ());
                Location twoBelowLoc = new Location(pLoc.getWorld(), pLoc.getBlockX(), pLoc.getBlockY() - 2, pLoc.getBlockZ());
                if (blockLoc.equals(icLoc) || oneBelowLoc.equals(icLoc) || twoBelowLoc.equals(icLoc)) {
                    event.setCancelled(true);
                    chatIC.trigger(event.getMessage());
                    break;
                }
            }
        }
    }
    
    public static void onLeftClickBlock(Player player, Block block) {
        for (IC ic : ics) {
            ic.onLeftClickBlock(player, block);
        }
    }
    
    public static void onRightClickBlock(Player player, Block block) {
        for (IC ic : ics) {
            ic.onRightClickBlock(player, block);
        }
    }
    
    public static void onCommand(String[] args) {
        for (IC ic : ics) {
            ic.onCommand(args);
        }
    }
    
    /**
     * Ticks every live IC once per call; it returns until loadICs has created the list.
     */
    @Override
    public void run() {
        if (ics == null) {
            return;
        }
        tickCounter++;
        for (int i = 0; i < ics.size(); i++) {
                ics.get(i).tick(tickCounter);
        }
        // Every 1000th tick also requests a garbage collection.
        if (tickCounter % 1000 == 0) {
            System.gc();
        }
    }
    
    /**
     * Passes the edit only to the first script IC whose sign is at the given block.
     */
    public static void remoteEdit(Player player, Block sign, String[] args) {
        for (int i = 0; i < ics.size(); i++) {
            if (ics.get(i) instanceof ICScript && ics.get(i).sign.getLocation().equals(sign.getLocation())) {
                ICScript ic = (ICScript) ics.get(i);
                ic.remoteEdit(player, args);
                break;
            }
        }
    }
    
    /**
     * Takes away the placed sign block and gives one sign item back, so the player keeps the sign.
     * A restore (no event) leaves the sign as it is.
     */
    public static void cancelSignEvent(SignChangeEvent event, String message) {
        if (event == null) return;
        event.setCancelled(true);
        event.getBlock().setType(Material.AIR);
        ItemStack item = new ItemStack(Material.SIGN, 1);
        event.getPlayer().getInventory().addItem(item);
        event.getPlayer().sendMessage(ChatColor.RED + message);
    }
    
    /**
     * Linear scan; returns the first live IC whose sign is exactly at loc, or null.
     */
    public static IC findIC(Location loc) {
        for (int i = 0; i < ics.size(); i++) {
            if (loc.equals(ics.get(i).sign.getLocation())) {
                return ics.get(i);
            }
        }
        return null;
    }
    
    /**
     * Returns the stored value, or "" when no row exists or an SQL error occurs, so an empty value
     * and a missing one look the same to callers.
     */
    public static String getIcSetting(IC ic, String setting) {
        try (PreparedStatement query = Setup.sql.query("SELECT * FROM `NeoScript_IC_Settings` WHERE `ic_id` = " + ic.id + " AND `setting` = ?")) {
            query.setString(1, setting);
            ResultSet result = query.executeQuery();
            if (result.next()) {
                return result.getString("value");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return "";
    }
    
    /**
     * Deletes any existing row for this IC and setting before inserting, so this method leaves at
     * most one row per pair.
     */
    public static void setIcSetting(IC ic, String setting, String value) {
        try {
            PreparedStatement query = Setup.sql.query("DELETE FROM `NeoScript_IC_Settings` WHERE `ic_id` = " + ic.id + " AND `setting` = ?");
            query.setString(1, setting);
            query.executeUpdate();
            query.close();
            query = Setup.sql.query("INSERT INTO `NeoScript_IC_Settings` (`ic_id`, `setting`, `value`)" +
                    "VALUES (" + ic.id + ", " +
                    "?, " +
                    "?" +
                    ")");
            query.setString(1, setting);
            query.setString(2, value);
            query.executeUpdate();
            query.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    
}

// Stand-in server host (not Bukkit API): the one server, its world, players, permissions and plug-in.
package standin;

import java.io.File;
import java.io.InputStream;
import java.util.*;
import java.util.function.Consumer;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Runs a single in-process server. It registers itself with Bukkit and supplies its own permission
 * and economy services. It loads the one plug-in named in plugin.yml, advances the scheduler and
 * world time each tick, and routes chat and commands to that plug-in. Unlike a real server, it can
 * save blocks and permissions to two tab-separated text files in the working folder and read them
 * back.
 */
public class HostServer implements Server {
    private static volatile HostServer instance;
    private static volatile Consumer<String> sink = line -> System.out.println(line);

    /** The running server. */
    public static HostServer get() { return instance; }
    /** Everything the host prints goes through here (System.out unless replaced). */
    public static void out(String line) { sink.accept(line); }
    public static void setOutput(Consumer<String> output) { sink = output; }

    public final File workDir;
    public final World world = new World("world");
    public final HostEconomy economy = new HostEconomy();
    private final Map<String, HostPlayer> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> ops = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Set<String>> grants = Collections.synchronizedMap(new HashMap<>());
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager services = new ServicesManager();
    private volatile Thread mainThread;
    private JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String m) { out(m); }
        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
        public boolean hasPermission(String node) { return true; }
    };

    public HostServer(File workDir) {
        this.workDir = workDir;
        instance = this;
        Bukkit.setServer(this);
        services.register(Permission.class, new HostPermission(this));
        services.register(Economy.class, economy);
    }

    public Thread getMainThread() { return mainThread; }
    public void setMainThread(Thread t) { mainThread = t; }
    public JavaPlugin getPlugin() { return plugin; }

    /** One server tick, on the main thread. */
    public void tick() {
        scheduler.mainThreadHeartbeat();
        world.setTime(world.getTime() + 1);
        ClientCommands.tick(this);
    }

    /** Loads the plug-in named by the classpath resource plugin.yml (not yet enabled). */
    public JavaPlugin loadPlugin() throws Exception {
        PluginDescriptionFile desc;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("no plugin.yml on the classpath");
            desc = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(desc.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(this, desc, new File(workDir, "plugins/" + desc.getName()));
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    public void join(HostPlayer p) {
        players.put(p.getName().toLowerCase(), p);
        world.addEntity(p);
        if (p.isOp()) ops.add(p.getName().toLowerCase());
        economy.createAccount(p.getName());
    }

    public void grant(String player, String node) {
        grants.computeIfAbsent(player.toLowerCase(), k -> Collections.synchronizedSet(new HashSet<>())).add(node.toLowerCase());
    }

    /** Operators hold every node, others the nodes granted to them. */
    public boolean hasNode(String player, String node) {
        if (player == null || node == null) return false;
        Set<String> g = grants.get(player.toLowerCase());
        return ops.contains(player.toLowerCase()) || g != null && g.contains(node.toLowerCase());
    }

    /** A player chats: PlayerChatEvent, then the line unless cancelled. */
    public void chat(HostPlayer p, String message) {
        PlayerChatEvent e = new PlayerChatEvent(p, message);
        pluginManager.callEvent(e);
        if (!e.isCancelled()) out("<" + p.getName() + "> " + e.getMessage());
    }

    public Player[] getOnlinePlayers() { synchronized (players) { return players.values().toArray(new Player[0]); } }
    public HostPlayer getPlayerExact(String name) { return name == null ? null : players.get(name.toLowerCase()); }

    /** Exact name first, else the first online name starting with it (ignoring case). */
    public Player getPlayer(String name) {
        HostPlayer p = getPlayerExact(name);
        if (p != null || name == null) return p;
        // Bukkit picks the partial match whose name length is closest to the given text. This stub
        // returns the first match in join order instead, so a shorter prefix may pick a different
        // player.
        for (Player q : getOnlinePlayers()) if (q.getName().toLowerCase().startsWith(name.toLowerCase())) return q;
        return null;
    }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    /**
     * The blocks are kept in world.txt of the working folder over a stop and a new start (x y z type data power [sign lines], tab-separated),
     * the operators and granted nodes in permissions.txt ("op" player or "perm" player node, tab-separated).
     */
    public void saveWorld() throws java.io.IOException {
        List<String> out = new ArrayList<>();
        world.cells.forEach((b, c) -> out.add(b.getX() + "\t" + b.getY() + "\t" + b.getZ() + "\t" + c.type + "\t" + c.data + "\t" + c.power
                + (c.lines == null ? "" : "\t" + String.join("\t", c.lines))));
        java.nio.file.Files.write(new File(workDir, "world.txt").toPath(), out);
        List<String> perms = new ArrayList<>();
        synchronized (ops) { ops.forEach(p -> perms.add("op\t" + p)); }
        synchronized (grants) { grants.forEach((p, nodes) -> { synchronized (nodes) { nodes.forEach(n -> perms.add("perm\t" + p + "\t" + n)); } }); }
        java.nio.file.Files.write(new File(workDir, "permissions.txt").toPath(), perms);
    }

    public void loadWorld() throws java.io.IOException {
        File f = new File(workDir, "world.txt");
        if (f.isFile()) for (String line : java.nio.file.Files.readAllLines(f.toPath())) {
            String[] w = line.split("\t", -1);
            org.bukkit.block.Block b = world.getBlockAt(Integer.parseInt(w[0]), Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            b.setTypeIdAndData(Integer.parseInt(w[3]), Byte.parseByte(w[4]), false);
            b.setPower(Integer.parseInt(w[5]));
            if (w.length > 6) b.setLines(Arrays.copyOfRange(w, 6, w.length));
        }
        File p = new File(workDir, "permissions.txt");
        if (p.isFile()) for (String line : java.nio.file.Files.readAllLines(p.toPath())) {
            String[] w = line.split("\t");
            if (w[0].equals("op")) ops.add(w[1]);
            else grant(w[1], w[2]);
        }
    }

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return services; }
    public CommandSender getConsoleSender() { return console; }

    /** Runs a command line (without '/') for the sender through the plug-in's onCommand. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        // Only the loaded plug-in's own commands are found here. Built-in server commands and
        // other plug-ins' commands give "Unknown command", unlike Bukkit's command map.
        Command cmd = plugin == null ? null : plugin.getCommand(words[0]);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        if (!plugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "': " + plugin.getName() + " is disabled");
            return false;
        }
        boolean ok;
        try {
            // Bukkit's PluginCommand tests the command's permission node before calling onCommand.
            // This stub skips that test, so any sender reaches onCommand.
            ok = plugin.onCommand(sender, cmd, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable t) {
            t.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!ok && !cmd.getUsage().isEmpty())
            for (String u : cmd.getUsage().replace("<command>", words[0]).split("\n")) sender.sendMessage(u);
        return true;
    }
}

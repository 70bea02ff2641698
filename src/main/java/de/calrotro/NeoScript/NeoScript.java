/*
 * Bukkit plugin entry point that wires the plugin's shared static state and answers its chat
 * commands. onEnable stores the server and plugin instance first, then runs Setup, looks up the
 * Vault permission and economy services, initialises NSFunc, Main and Docs, and finally creates
 * the listener. /nsreload repeats the same sequence, so a setup that failed at enable time can be
 * completed later. The IC commands search Main.ics either by id or by the block the player is
 * looking at. onDisable cancels this plugin's scheduled tasks, unloads Main and closes the SQL
 * connection held by Setup.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;

import java.sql.SQLException;
import java.util.Iterator;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * NeoScript Plugin
 */
public class NeoScript extends JavaPlugin
{
    /**
     * Null until setup has fully succeeded; urlscript checks it for null to tell whether the
     * plugin is set up.
     */
    public static NSListener listener;
    public static Server server;
    public static JavaPlugin instance;
    public static Economy economy;
    public static Permission permission;
    public static final String docUrl = "http://docs.example/neoscript/";

    // called when the plugin is enabled
    public void onEnable()
    {
        // These two must be set before Setup.init, because Setup reads the configuration through
        // NeoScript.instance.
        server = getServer();
        instance = this;
		
	// On failure the plugin stays enabled without a listener and only logs a hint, so an admin can
	// correct the config and run /nsreload.
	if(!Setup.init())
	{
	    System.out.println("[" +
		instance.getDescription().getFullName() +
		"] Use /nsreload to reload configuration");
	    return;
	}
	// A missing permission service is fatal and disables the plugin, while a missing economy only
	// turns that feature off.
	if(!setupPermissions())
	{
	    System.out.println("[" + getDescription().getFullName() + "] No Permission found");
	    server.getPluginManager().disablePlugin(this);
	    return;
	}
	if(!setupEconomy())
	{
	    System.out.println("[" + getDescription().getFullName() + "] No Economy found - Feature disabled");
	}

        NSFunc.init();
	Main.init();
	Docs.init();

	listener = new NSListener();
	listener.init();
    }

    // called when the plugin is disabled
    public void onDisable()
    {
        // cancel delayed runners
        server.getScheduler().cancelTasks(this);
        
        Main.unload();
	
	// close old sql connection if exists
        if(Setup.sql != null && Setup.sql.sql != null)
        {
	    try
	    {
		Setup.sql.sql.close();
	    }
	    catch(SQLException e1)
	    {
		e1.printStackTrace();
	    }
	}

        System.out.println("[" + getDescription().getFullName() + "] is disabled");
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {

	// Anyone on the console may reload, but a player must be op.
	if(command.getName().equalsIgnoreCase("nsreload") && (!(sender instanceof Player) || ((Player)sender).isOp()))
	{
	    // Captured before reloading because Setup.init returns at once when SQL is already
	    // connected; the message then leaves out "sql".
	    boolean connected = Setup.connected;
	    reloadConfig();
            // Returning false makes Bukkit show the command's usage text.
            if(!Setup.init()) return false;
	    if(!setupPermissions())
	    {
		System.out.println("[" + getDescription().getFullName() + "] No Permission found");
		server.getPluginManager().disablePlugin(this);
		return false;
	    }
	    if(!setupEconomy())
	    {
		System.out.println("[" + getDescription().getFullName() + "] No Economy found - Feature disabled");
	    }

            // init NSFunc
            NSFunc.init();

            // init main
            Main.init();
            
            // init docs
            Docs.init();

            // init listener if not enabled before
            if(listener == null)
            {
                listener = new NSListener();
                listener.init();
            }

            // inform user
	    sender.sendMessage((connected ? "Neoscript reloaded (docs, settings)" : "Neoscript reloaded (docs, settings, sql)"));

	    return true;
	}

	// remote scripting
	if(command.getName().equalsIgnoreCase("urlscript"))
	{
	    if(sender instanceof Player)
	    {
		if(hasPermission(((Player)sender).getName(), "NeoScript.Script.remoteEdit"))
		{
		    // Accepts one to three arguments; any other count returns false so the usage text is
		    // shown.
		    if(args.length < 1 || args.length > 3) return false;
		    if(listener == null) sender.sendMessage(ChatColor.RED + "NeoScript is not set up. Use /nsreload");
		    else listener.remoteEdit((Player)sender, args);
		}
		else sender.sendMessage(ChatColor.RED + "You have no permission to do this");
	    }
	    else sender.sendMessage("You can't do this via console");
	    return true;
	}

	if(command.getName().equalsIgnoreCase("scr"))
	{
		Main.onCommand(args);
		return true;
	}

	if(command.getName().equalsIgnoreCase("icdebug"))
	{
	    // With exactly one argument the IC is looked up by numeric id, and the first IC with that
	    // id is reported; for example /icdebug 7 prints IC 7's location, owner, type and
	    // permissions.
	    if(args.length == 1)
	    {
		for (IC ic : Main.ics)
		{
		    if(ic.id == Parser.toInt(args[0]))
		    {
			sender.sendMessage(ChatColor.AQUA + "ID: " + ChatColor.WHITE + Parser.toInt(args[0]) + " (" + ic.wd.getName() + ", " + ic.x + ", " + ic.y + ", " + ic.z + ") " + ChatColor.AQUA + " owner: " + ChatColor.GREEN + ic.owner);
			sender.sendMessage(ChatColor.AQUA + "Type: " + ChatColor.GREEN + ic.type);
			if(ic.permissions != null)
			{
			    for (String perm : ic.permissions.keySet())
			    {
				// Granted permissions are shown in green and denied ones in red.
				ChatColor col = (ic.permissions.get(perm)) ? ChatColor.GREEN : ChatColor.RED;
				sender.sendMessage(ChatColor.AQUA + "Permission " + ChatColor.GOLD + perm + ChatColor.WHITE + ": " + col + ic.permissions.get(perm));
			    }
			}

			ic.debug(sender);

			return true;
		    }
		}

		sender.sendMessage(ChatColor.RED + "IC does not exist");

		return true;
	    }

	    // get block and catch IC
	    if(sender instanceof Player)
	    {
		// Picks the block in the player's line of sight, up to 20 blocks away.
		Block b = ((Player)sender).getTargetBlock(null, 20);

		if(b == null)
		{
		    sender.sendMessage(ChatColor.RED + "Block not found");
		    return true;
		}

		for (IC ic : Main.ics)
		{
		    // A player may aim at either the IC's sign or its chip block.
		    if(ic.sign.getLocation().equals(b.getLocation()) || ic.chipBlock.getLocation().equals(b.getLocation()))
		    {
			sender.sendMessage(ChatColor.AQUA + "ID: " + ChatColor.WHITE + ic.id + " (" + ic.wd.getName() + ", " + ic.x + ", " + ic.y + ", " + ic.z + ") " + ChatColor.AQUA + " owner: " + ChatColor.GREEN + ic.owner);
			sender.sendMessage(ChatColor.AQUA + "Type: " + ChatColor.GREEN + ic.type);
			if(ic.permissions != null)
			{
			    for (String perm : ic.permissions.keySet())
			    {
				    ChatColor col = (ic.permissions.get(perm)) ? ChatColor.GREEN : ChatColor.RED;
				    sender.sendMessage(ChatColor.AQUA + "Permission " + ChatColor.GOLD + perm + ChatColor.WHITE + ": " + col + ic.permissions.get(perm));
			    }
			}

			ic.debug(sender);

			return true;
		    }
		}

		sender.sendMessage(ChatColor.RED + "This does not look like an IC");
		return true;

	    }
	    else return false;
	}
        
        if(command.getName().equalsIgnoreCase("icstop"))
	{
	    // get block and catch IC
	    if(sender instanceof Player)
	    {
		Block b = ((Player)sender).getTargetBlock(null, 20);

		for (IC ic : Main.ics)
		{
		    // Only script ICs can be stopped; aiming at any other IC type ends in "This does not
		    // look like an IC".
		    if(ic instanceof ICScript)
                        if(ic.sign.getLocation().equals(b.getLocation()) || ic.chipBlock.getLocation().equals(b.getLocation()))
                        {
                            // Stopping is allowed for ops, holders of NeoScript.Command.icstop,
                            // and admins of that particular IC.
                            if(((Player)sender).isOp() || ((Player)sender).hasPermission("NeoScript.Command.icstop") || ic.isAdmin(((Player)sender).getName()))
                            {
                                ((ICScript)ic).stop();
                                sender.sendMessage(ChatColor.GREEN + "Stopped IC.");
                            }
                            else
                                sender.sendMessage(ChatColor.RED + "You are not allowed to do this.");

                            return true;
                        }
		}

		sender.sendMessage(ChatColor.RED + "This does not look like an IC");
		return true;
	    }
	    else sender.sendMessage(ChatColor.RED + " a console can't look at a block");
		// Returns true even for the console, so no usage text appears after the message.
		return true;
	}

	// Any command not handled above returns false.
	return false;
    }

    /**
     * The static field is never cleared, so if the provider vanishes during a reload, the earlier
     * economy object keeps this returning true.
     */
    private boolean setupEconomy()
    {
	RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	if (economyProvider != null)
	{
	    economy = economyProvider.getProvider();
	}

	return (economy != null);
    }

    /**
     * Same lookup as setupEconomy, but for Vault's Permission service.
     */
    private boolean setupPermissions()
    {
	RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
	if (permissionProvider != null)
	{
	    permission = permissionProvider.getProvider();
	}

	return (permission != null);
    }

    /**
     * Improved Permission Check for OP too
     *
     * @param player Player name
     * @param permission Permission name
     * @return true or false
     */
    public static boolean hasPermission(String player, String permission)
    {
	// True when the named player is op or holds the node; the player is looked up by name among
	// the players online.
	if (!server.getPlayer(player).isOp() && !server.getPlayer(player).hasPermission(permission))
	    return false;
	return true;
    }
}

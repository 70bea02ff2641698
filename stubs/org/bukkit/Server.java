// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Player[] getOnlinePlayers();
    Player getPlayer(String name);
    World getWorld(String name);
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    CommandSender getConsoleSender();
    boolean dispatchCommand(CommandSender sender, String commandLine);
}

// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    Server getServer();
    boolean isEnabled();
}

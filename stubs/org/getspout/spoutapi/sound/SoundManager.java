// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.sound;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.getspout.spoutapi.SpoutManager;
import standin.HostServer;

/** Music reaches the online players with the Spout client, within range of the location when one is given. */
public class SoundManager {
    public void playGlobalCustomMusic(Plugin plugin, String url, boolean notify) { play(url, null, -1, -1); }
    public void playGlobalCustomMusic(Plugin plugin, String url, boolean notify, Location location, int distance) { play(url, location, distance, -1); }
    public void playGlobalCustomMusic(Plugin plugin, String url, boolean notify, Location location, int distance, int volume) { play(url, location, distance, volume); }

    /** distance: blocks from the location (negative: no limit); volume: percent (negative: the player's own). */
    private void play(String url, Location location, int distance, int volume) {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (!SpoutManager.getPlayer(p).isSpoutCraftEnabled()) continue;
            if (location != null && distance >= 0 && (p.getLocation().getWorld() != location.getWorld()
                    || p.getLocation().distance(location) > distance)) continue;
            HostServer.out("[music to " + p.getName() + "] " + url + (volume >= 0 ? " (volume " + volume + ")" : ""));
        }
    }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.getspout.spoutapi.sound.SoundManager;

public final class SpoutManager {
    private static final SoundManager sound = new SoundManager();

    private SpoutManager() { }
    /** Every player the host joins is a SpoutPlayer; isSpoutCraftEnabled tells whether it has the client. */
    public static SpoutPlayer getPlayer(Player player) { return (SpoutPlayer) player; }
    public static SoundManager getSoundManager() { return sound; }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.Screen;

public interface SpoutPlayer extends Player {
    boolean isSpoutCraftEnabled();
    InGameHUD getMainScreen();
    /** The open popup, or the main screen when none is open. */
    Screen getCurrentScreen();
}

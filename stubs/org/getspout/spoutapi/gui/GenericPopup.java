// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import org.getspout.spoutapi.player.SpoutPlayer;

/** A popup over a player's main screen; onTick is called every server tick while it is open. */
public class GenericPopup extends Screen {
    SpoutPlayer player;
    private boolean transparent;

    public SpoutPlayer getPlayer() { return player; }
    public void onTick() { }
    public GenericPopup setTransparent(boolean transparent) { this.transparent = transparent; return this; }

    /** Closes this popup if it is the one open on its player's main screen. */
    public boolean close() {
        return player != null && player.getMainScreen().getActivePopup() == this && player.getMainScreen().closePopup();
    }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import org.bukkit.Bukkit;
import org.getspout.spoutapi.event.screen.ScreenCloseEvent;
import org.getspout.spoutapi.player.SpoutPlayer;

/** A player's main screen (427 x 240); at most one popup is open on it at a time. */
public class InGameHUD extends Screen {
    private final SpoutPlayer player;
    private GenericPopup popup;

    public InGameHUD(SpoutPlayer player) { this.player = player; }

    public GenericPopup getActivePopup() { return popup; }

    /** Opens the popup; fails without the Spout client or while another popup is open. */
    public boolean attachPopupScreen(GenericPopup screen) {
        if (popup == screen) return true;
        if (popup != null || !player.isSpoutCraftEnabled()) return false;
        popup = screen;
        screen.player = player;
        screen.screen = this;
        return true;
    }

    /** Closes the open popup; the client then reports it with a ScreenCloseEvent. */
    public boolean closePopup() {
        GenericPopup closed = popup;
        if (closed == null) return false;
        popup = null;
        closed.screen = null;
        Bukkit.getPluginManager().callEvent(new ScreenCloseEvent(player, closed));
        return true;
    }
}

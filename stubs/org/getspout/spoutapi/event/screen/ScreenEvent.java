// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.event.screen;

import org.bukkit.event.Event;
import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.player.SpoutPlayer;

public abstract class ScreenEvent extends Event {
    private final SpoutPlayer player;
    private final Screen screen;

    protected ScreenEvent(SpoutPlayer player, Screen screen) { this.player = player; this.screen = screen; }
    public SpoutPlayer getPlayer() { return player; }
    public Screen getScreen() { return screen; }
}

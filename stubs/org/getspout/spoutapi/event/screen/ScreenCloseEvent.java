// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.event.screen;

import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.player.SpoutPlayer;

public class ScreenCloseEvent extends ScreenEvent {
    public ScreenCloseEvent(SpoutPlayer player, Screen screen) { super(player, screen); }
}

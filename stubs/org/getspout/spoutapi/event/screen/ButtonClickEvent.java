// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.event.screen;

import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.player.SpoutPlayer;

public class ButtonClickEvent extends ScreenEvent {
    private final Button button;

    public ButtonClickEvent(SpoutPlayer player, Screen screen, Button button) { super(player, screen); this.button = button; }
    public Button getButton() { return button; }
}

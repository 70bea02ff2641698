// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.event.screen;

import org.bukkit.event.Cancellable;
import org.getspout.spoutapi.gui.Screen;
import org.getspout.spoutapi.gui.TextField;
import org.getspout.spoutapi.player.SpoutPlayer;

/** Fired before typed text reaches the field; a cancelled change leaves the field as it was. */
public class TextFieldChangeEvent extends ScreenEvent implements Cancellable {
    private final TextField field;
    private final String oldText, newText;
    private boolean cancelled;

    public TextFieldChangeEvent(SpoutPlayer player, Screen screen, TextField field, String oldText, String newText) {
        super(player, screen);
        this.field = field; this.oldText = oldText; this.newText = newText;
    }
    public TextField getTextField() { return field; }
    public String getOldText() { return oldText; }
    public String getNewText() { return newText; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}

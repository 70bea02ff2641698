/*
 * Base popup for the plugin's screens. show attaches it to a player's main screen, and closing it
 * unregisters that player's screen with the listener. The remaining handlers do nothing until a
 * subclass overrides them.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.NSListener;

import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.event.input.KeyReleasedEvent;
import org.getspout.spoutapi.event.screen.ScreenCloseEvent;
import org.getspout.spoutapi.event.screen.TextFieldChangeEvent;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.GenericComboBox;
import org.getspout.spoutapi.gui.GenericPopup;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Should be overwritten by all NeoScript screens
 * 
 */
public abstract class NeoScreen extends GenericPopup {
    public void show(SpoutPlayer player) {
        player.getMainScreen().attachPopupScreen(this);
    }

    /**
     * Subclasses overriding this should still call it, or the player's screen stays registered
     * with the listener after closing.
     */
    public void onScreenClose(ScreenCloseEvent event) {
        NSListener.instance.unregisterScreen(event.getPlayer());
    }

    public void onButtonClick(Button button) {

    }

    public void onTextFieldChange(TextFieldChangeEvent event) {

    }

    public void onKeyPressed(KeyPressedEvent event) {

    }

    public void onKeyReleased(KeyReleasedEvent event) {

    }

    public void onComboBoxSelectionChanged(GenericComboBox combo, int index, String selection) {

    }

    public void onListViewSelected(EventListWidget list, int index, boolean doubleClick) {

    }
}

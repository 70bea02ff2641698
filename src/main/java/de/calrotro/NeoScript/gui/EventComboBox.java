/*
 * Forwards combo box selection changes to the owning screen when it is a NeoScreen, and otherwise
 * does nothing.
 */
package de.calrotro.NeoScript.gui;

import org.getspout.spoutapi.gui.GenericComboBox;

public class EventComboBox extends GenericComboBox {

    public void onSelectionChanged(int selection, String text) {
        if (screen instanceof NeoScreen)
            ((NeoScreen)screen).onComboBoxSelectionChanged(this, selection, text);
    }
}

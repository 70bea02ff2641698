/*
 * Forwards list selections, with the double-click flag, to the owning screen when it is a
 * NeoScreen.
 */
package de.calrotro.NeoScript.gui;

import org.getspout.spoutapi.gui.GenericListWidget;

public class EventListWidget extends GenericListWidget {

    public void onSelected(int selection, boolean doubleClick) {
        if (screen instanceof NeoScreen)
            ((NeoScreen)screen).onListViewSelected(this, selection, doubleClick);
    }
}

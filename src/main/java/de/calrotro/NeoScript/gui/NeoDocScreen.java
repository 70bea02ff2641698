/*
 * Contract for screens that expose their Spout player and accept widgets into their content.
 */
package de.calrotro.NeoScript.gui;

import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.player.SpoutPlayer;

public interface NeoDocScreen {
    public SpoutPlayer getPlayer();

    public void addToContent(Widget widget);
}

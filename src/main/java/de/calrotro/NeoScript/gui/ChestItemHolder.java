/*
 * Pairs a Spout button with its item widget, so a clicked button can be matched to its item.
 */
package de.calrotro.NeoScript.gui;

import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericItemWidget;

public class ChestItemHolder {
	private GenericButton button;
	private GenericItemWidget item;

	public ChestItemHolder(GenericButton button, GenericItemWidget item) {
		this.button = button;
		this.item = item;
	}

	public boolean hasButton(GenericButton button) {
		// Matches only the same button instance, not an equal one.
		if (this.button == button)
			return true;
		return false;
	}

	public GenericItemWidget getItem() {
		return item;
	}
}

/*
 * Adds a Settings tab to the generic IC screen so a player can edit a delay IC's tick count. The
 * constructor builds the tab button, registers a label, an input field and a save button in
 * settingsWidgets, and hides that group. onButtonClick first passes the click to the superclass.
 * It then switches between the inherited tabs and the settings group, and on save parses the text
 * into ic.ticks and refreshes the sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICDelay;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICDelay extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	GenericTextField delayDummy;
	GenericTextField delay;
	GenericButton icSave;
	

	public GuiICDelay(Player player, ICDelay ic) {
		super(player, ic);

		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The tab button is attached directly and never passed to add with settingsWidgets, so
		// hiding that group leaves the button on screen.
		attachWidget(NeoScript.instance, tabSettings);

		// Tick delay
		GenericLabel count = new GenericLabel("Tick delay:");
		count.setScale(0.5f);
		count.setX(10).setY(25).setWidth(0).setHeight(0);
		add(count, settingsWidgets);

		delayDummy = new GenericTextField();
		delayDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		delayDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(delayDummy, settingsWidgets);

		delay = new GenericTextField();
		delay.setText(""+ic.ticks);
		// The editable field shares the dummy's position (10, 35) but is larger, and its border
		// and fill colors are fully transparent (alpha 0).
		delay.setX(10).setY(35).setWidth(180).setHeight(12);
		delay.setMaximumCharacters(16).setPriority(RenderPriority.High);
		delay.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(
				new Color(0, 0, 0, 0));
		add(delay, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);

		setVisible(settingsWidgets, false);
	}

	@Override
	public void onButtonClick(Button button) {
		super.onButtonClick(button);
		// Moving to any other tab re-enables the Settings button and hides the settings widgets.
		if (button.equals(tabDocs) || button.equals(tabExamples)
				|| button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		// The disabled button marks the active tab: the four other tabs are re-enabled, their
		// widget groups are hidden, and only the settings group is shown.
		if (button.equals(tabSettings)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);
			tabSettings.setEnabled(false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			setVisible(settingsWidgets, true);
		}
		// SETTINGS SAVE
		if (button.equals(icSave)) {
			ICDelay ic = (ICDelay) this.ic;
			ic.ticks = Parser.toInt(delay.getText());
			// Writing the parsed number back makes the field show exactly the value stored in the
			// IC, not the raw typed text. The sign is updated only after that value is set.
			delay.setText(""+ic.ticks);
			ic.updateSign();
		}
	}
}

/*
 * Adds a Settings tab to the generic IC screen for an ICClock, editing its tick rate and its
 * triggered flag. The constructor builds the widgets into settingsWidgets and hides them.
 * onButtonClick runs the superclass first, then switches tab visibility or, on Save, parses the
 * tick rate, stores it together with the checkbox, and refreshes the sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICClock;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICClock extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	
	GenericTextField tickRateDummy;
	GenericTextField tickRate;
	GenericCheckBox triggered;
	
	GenericButton icSave;
	
	public GuiICClock(Player player, ICClock ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		attachWidget(NeoScript.instance, tabSettings);
		
		GenericLabel rate = new GenericLabel("2n tick rate:");
		rate.setScale(0.5F);
		rate.setX(10).setY(25).setWidth(0).setHeight(0);
		add(rate, settingsWidgets);

		tickRateDummy = new GenericTextField();
		tickRateDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		tickRateDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(tickRateDummy, settingsWidgets);
		tickRate = new GenericTextField();
		// The field is filled with ic.ticks as text and is rewritten on Save with the value that
		// was actually stored.
		tickRate.setText(ic.ticks+"");
		tickRate.setX(10).setY(35).setWidth(180).setHeight(12);
		tickRate.setMaximumCharacters(16).setPriority(RenderPriority.High);
		tickRate.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(tickRate, settingsWidgets);
		
		triggered = new GenericCheckBox("Triggered");
		triggered.setX(10).setY(50).setWidth(100).setHeight(10);
		// The checkbox starts from ic.triggered and is copied back on Save.
		triggered.setChecked(ic.triggered).setTooltip("The Clock will only run if the trigger input is active");
		add(triggered, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(65).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		setVisible(settingsWidgets, false);
	}
	@Override
	public void onButtonClick(Button button) {
		super.onButtonClick(button);
		// Any inherited tab re-enables Settings and hides its widgets, and the next check does the
		// reverse for the Settings button.
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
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
		if (button.equals(icSave)) {
			ICClock ic = (ICClock) this.ic;
			ic.ticks = Parser.toInt(this.tickRate.getText());
			// A rate that parses to 0 is replaced by 10 and the field then shows the stored value,
			// so entering 0 saves and shows 10, while any nonzero result, negatives included, is
			// kept as it is.
			if (ic.ticks == 0)
				ic.ticks = 10;
			tickRate.setText(ic.ticks+"");
			ic.triggered = triggered.isChecked();
			// Runs after both values are stored.
			ic.updateSign();
		}
	}
}

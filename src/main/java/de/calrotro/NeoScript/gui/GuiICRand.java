/*
 * Adds a Settings tab to the generic IC screen with one field for the ICRand percentage, prefilled
 * from the IC. Tab handling matches the other settings screens: the parent reacts first, and this
 * class then hides its settings group or shows it alone. Saving reads the field, clamps it to
 * 0–100, writes the result back to both the field and the IC, and refreshes the sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICRand;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICRand extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	GenericTextField percentageDummy;
	GenericTextField percentage;
	GenericButton icSave;

	public GuiICRand(Player player, ICRand ic) {
		super(player, ic);

		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The Settings tab is kept out of any group, so it stays visible on every tab.
		attachWidget(NeoScript.instance, tabSettings);

		GenericLabel perc = new GenericLabel("Propability (0 - 100):");
		perc.setScale(0.5f);
		perc.setX(10).setY(25).setWidth(0).setHeight(0);
		add(perc, settingsWidgets);
		percentageDummy = new GenericTextField();
		// The disabled dummy shares the editable field's position. The editable field has a
		// transparent border and fill.
		percentageDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		percentageDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(percentageDummy, settingsWidgets);
		percentage = new GenericTextField();
		percentage.setText(ic.percentage + "");
		percentage.setX(10).setY(35).setWidth(180).setHeight(12);
		percentage.setMaximumCharacters(16).setPriority(RenderPriority.High);
		percentage.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(percentage, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);

		setVisible(settingsWidgets, false);
	}

	@Override
	public void onButtonClick(Button button) {
		// The parent's handling comes first. The checks below only adjust the settings group.
		super.onButtonClick(button);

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
			ICRand ic = (ICRand) this.ic;
			// Empty or non-numeric text keeps the stored percentage, which is written back below.
			int perc;
			try { perc = Integer.parseInt(percentage.getText()); } catch (NumberFormatException e) { perc = ic.percentage; }
			// For example, 150 becomes 100, -5 becomes 0, and 42 stays 42.
			perc = Math.min(100, Math.max(0, perc));
			// Writing the value back shows the user the number that is actually stored.
			percentage.setText(perc+"");
			ic.percentage = perc;
			ic.updateSign();
		}

	}

}

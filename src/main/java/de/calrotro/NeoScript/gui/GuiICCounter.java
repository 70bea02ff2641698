/*
 * Adds a Settings tab to the generic IC screen for an ICCounter, with one field for its count. The
 * constructor builds the label, the field pair and the Save button into settingsWidgets and hides
 * them. onButtonClick lets the superclass act first, then switches tab visibility or, on Save,
 * parses the count into the ICCounter and calls updateSign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICCounter;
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

public class GuiICCounter extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	
	GenericTextField timesDummy;
	GenericTextField times;
	
	GenericButton icSave;
	
	public GuiICCounter(Player player, ICCounter ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Attached outside settingsWidgets, so the button stays usable while the settings content
		// is hidden.
		attachWidget(NeoScript.instance, tabSettings);
		
		GenericLabel count = new GenericLabel("Count:");
		count.setScale(0.5F);
		count.setX(10).setY(25).setWidth(0).setHeight(0);
		add(count, settingsWidgets);

		timesDummy = new GenericTextField();
		timesDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		timesDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(timesDummy, settingsWidgets);
		times = new GenericTextField();
		times.setText(ic.times+"");
		times.setX(10).setY(35).setWidth(180).setHeight(12);
		times.setMaximumCharacters(16).setPriority(RenderPriority.High);
		times.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(times, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		setVisible(settingsWidgets, false);
	}
	@Override
	public void onButtonClick(Button button) {
		super.onButtonClick(button);
		// Leaving for any inherited tab re-enables the Settings button and hides its widgets.
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		// Marks Settings as active by disabling its button, and hides the other four lists before
		// it shows this one.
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
			ICCounter ic = (ICCounter) this.ic;
			int times = 0;
			// Parsing here uses Integer.parseInt, and any exception leaves times at 0, so "abc",
			// an empty field or " 5" with a space all save 0.
			try { times = Integer.parseInt(this.times.getText());} catch (Exception ex) {}
			// The field is rewritten with the stored number, so the user sees what was actually
			// saved, for example "0" after bad input.
			this.times.setText(times+"");
			ic.times = times;
			ic.updateSign();
		}
	}
}

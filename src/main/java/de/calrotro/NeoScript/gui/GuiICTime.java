/*
 * Adds a Settings tab to the generic IC GUI for a time IC, with start and stop values. The
 * constructor loads both numbers into text fields and hides the tab. onButtonClick switches tabs
 * like the other IC panels. On Save it parses and clamps both values, stores them in the ICTime
 * and echoes the stored numbers back into the fields before updating the sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICTime;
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

public class GuiICTime extends GuiICGeneric {
	GenericButton tabSettings;
	
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	/**
	 * Each dummy is a disabled field drawn at its partner's origin with Highest priority, while
	 * the partner has a fully transparent border and fill.
	 */
	GenericTextField startDummy;
	GenericTextField start;
	GenericTextField stopDummy;
	GenericTextField stop;
	
	GenericButton icSave;
	
	public GuiICTime(Player p, ICTime ic) {
		super(p, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Not added to settingsWidgets, so the tab button survives every setVisible call on the
		// tab lists.
		attachWidget(NeoScript.instance, tabSettings);
		
		
		GenericLabel startL = new GenericLabel("Start time:");
		startL.setScale(0.5f);
		startL.setX(10).setY(25).setWidth(0).setHeight(0);
		add(startL, settingsWidgets);
		
		startDummy = new GenericTextField();
		startDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		startDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(startDummy, settingsWidgets);
		
		start = new GenericTextField();
		// Numbers are shown as text by concatenating them with an empty string.
		start.setText(""+ic.start);
		start.setX(10).setY(35).setWidth(180).setHeight(12);
		start.setMaximumCharacters(16).setPriority(RenderPriority.High);
		start.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(start, settingsWidgets);
		
		GenericLabel stopL = new GenericLabel("Stop time:");
		stopL.setScale(0.5f);
		stopL.setX(10).setY(50).setWidth(0).setHeight(0);
		add(stopL, settingsWidgets);
		
		stopDummy = new GenericTextField();
		stopDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		stopDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(stopDummy, settingsWidgets);
		
		stop = new GenericTextField();
		stop.setText(""+ic.stop);
		stop.setX(10).setY(60).setWidth(180).setHeight(12);
		stop.setMaximumCharacters(16).setPriority(RenderPriority.High);
		stop.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(stop, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(75).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// Settings start hidden until the Settings tab is clicked.
		setVisible(settingsWidgets, false);
	}
	
	@Override
	public void onButtonClick(Button button) {
		
		super.onButtonClick(button);
		
		// Choosing a base tab re-enables Settings and hides its widgets.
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
			ICTime timeIC = (ICTime) ic;
			
			// Both values are held to 0..24000 inclusive: "-5" becomes 0 and "30000" becomes
			// 24000. No order between start and stop is enforced.
			timeIC.start = Math.min(24000, Math.max(0, Parser.toInt(start.getText())));
			timeIC.stop = Math.min(24000, Math.max(0, Parser.toInt(stop.getText())));
			
			// Writing the clamped values back shows the user what was actually stored, rather than
			// the raw input.
			start.setText(""+timeIC.start);
			stop.setText(""+timeIC.stop);
			
			// Runs after both values are set, so the sign gets the final pair.
			timeIC.updateSign();
		}
		
	}
	
}

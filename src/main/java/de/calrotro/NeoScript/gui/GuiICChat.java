/*
 * Adds a Settings tab to the generic IC screen for an ICChat, editing its script name, its
 * database table, a private-table flag and a field name. The constructor builds these widgets into
 * settingsWidgets and hides the list. onButtonClick defers to the superclass, then either switches
 * tab visibility or, on Save, copies the text fields and the checkbox into the ICChat and calls
 * updateSign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICChat;
import de.calrotro.NeoScript.NeoScript;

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

public class GuiICChat extends GuiICGeneric {
	GenericButton tabSettings;
	/**
	 * Lists the widgets that the Settings tab shows and hides as a group.
	 */
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	
	GenericTextField scriptNameDummy;
	GenericTextField scriptName;
	
	GenericTextField icDbDummy;
	GenericTextField icDb;
	GenericCheckBox icDbPrivate;
	
	GenericTextField fieldNameDummy;
	GenericTextField fieldName;
	
	GenericButton icSave;
	
	public GuiICChat(Player player, ICChat ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The tab button is attached outside settingsWidgets, so it stays visible when the
		// settings content is hidden.
		attachWidget(NeoScript.instance, tabSettings);
		
		//Script name
		GenericLabel icSName = new GenericLabel("[Script] name:");
		icSName.setScale(0.5F);
		icSName.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);

		scriptNameDummy = new GenericTextField();
		scriptNameDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		scriptNameDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(scriptNameDummy, settingsWidgets);
		scriptName = new GenericTextField();
		scriptName.setText(ic.scriptName);
		scriptName.setX(10).setY(35).setWidth(180).setHeight(12);
		scriptName.setMaximumCharacters(16).setPriority(RenderPriority.High);
		scriptName.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(scriptName, settingsWidgets);

		//Database
		GenericLabel icLDb = new GenericLabel("Database:");
		icLDb.setScale(0.5F);
		icLDb.setX(10).setY(50).setWidth(0).setHeight(0);
		add(icLDb, settingsWidgets);

		icDbDummy = new GenericTextField();
		icDbDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		icDbDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(icDbDummy, settingsWidgets);
		icDb = new GenericTextField();
		// The table "default" is shown as an empty field, and an empty field is saved as "default".
		icDb.setText(ic.table.equals("default")
				? ""
				: ic.table);
		icDb.setX(10).setY(60).setWidth(180).setHeight(12);
		icDb.setMaximumCharacters(16).setPriority(RenderPriority.High);
		icDb.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(icDb, settingsWidgets);
		
		icDbPrivate = new GenericCheckBox("Private");
		icDbPrivate.setX(65).setY(60).setWidth(100).setHeight(10);
		// Starts from ic.privateTable and is written back unchanged from isChecked on Save.
		icDbPrivate.setChecked(ic.privateTable).setTooltip("Use a database based on the owners name");
		add(icDbPrivate, settingsWidgets);
		
		//Field name
		GenericLabel icFName = new GenericLabel("Database field name:");
		icFName.setScale(0.5F);
		icFName.setX(10).setY(75).setWidth(0).setHeight(0);
		add(icFName, settingsWidgets);

		fieldNameDummy = new GenericTextField();
		// The field-name input and its dummy are hidden one by one here, and they are also added
		// to settingsWidgets, so the tab-wide setVisible calls switch them as well.
		fieldNameDummy.setEnabled(false).setPriority(RenderPriority.Highest).setVisible(false);
		fieldNameDummy.setX(10).setY(85).setWidth(50).setHeight(6);
		add(fieldNameDummy, settingsWidgets);
		fieldName = new GenericTextField();
		fieldName.setText(ic.name);
		fieldName.setX(10).setY(85).setWidth(180).setHeight(12);
		fieldName.setMaximumCharacters(16).setPriority(RenderPriority.High).setVisible(false);
		fieldName.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(fieldName, settingsWidgets);
		
		//Save
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(100).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		setVisible(settingsWidgets, false);
	}
	@Override
	public void onButtonClick(Button button) {
		// The superclass handles the click first, then each of the three independent checks below
		// is tested.
		super.onButtonClick(button);
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		// Disables its own button to mark it as active, re-enables the other four tabs and hides
		// their lists before it shows settingsWidgets.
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
			ICChat ic = (ICChat) this.ic;
			ic.scriptName = scriptName.getText();
			// For example, an empty field saves "default", while "shop" saves "shop" unchanged.
			ic.table = icDb.getText().length() == 0 ? "default" : icDb.getText();
			ic.privateTable = icDbPrivate.isChecked();
			ic.name = fieldName.getText();
			
			// Called after all four values are assigned, so the sign reflects the full new
			// settings.
			ic.updateSign();
		}
	}
}

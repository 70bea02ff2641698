/*
 * Extends the generic IC screen with a fifth Settings tab for an ICMoney, whose fields edit the
 * amount, script name, table, private flag and field name. The base class builds and handles its
 * four tabs first. This class then reacts to the same clicks by hiding or showing its own
 * settingsWidgets list. Saving copies the fields back into the IC and refreshes its sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICMoney;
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

public class GuiICMoney extends GuiICGeneric {
	
	/**
	 * Attached directly rather than through a tab list, so tab switches never hide it.
	 */
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	GenericTextField amountDummy;
	GenericTextField amount;
	GenericTextField scriptNameDummy;
	GenericTextField scriptName;
	GenericTextField icDbDummy;
	GenericTextField icDb;
	GenericCheckBox icDbPrivate;
	GenericTextField fieldNameDummy;
	GenericTextField fieldName;
	GenericButton icSave;
	
	public GuiICMoney(Player player, ICMoney ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		attachWidget(NeoScript.instance, tabSettings);
		
		GenericLabel icLAmount = new GenericLabel("Amount:");
		icLAmount.setScale(.5F);
		icLAmount.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icLAmount, settingsWidgets);
		
		// As on the admin tab, the disabled dummy is the visible box, and the real field is drawn
		// over it with transparent border and fill.
		amountDummy = new GenericTextField();
		amountDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		amountDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(amountDummy, settingsWidgets);
		
		amount = new GenericTextField();
		amount.setText(ic.amount+"");
		amount.setX(10).setY(35).setWidth(180).setHeight(12);
		amount.setMaximumCharacters(16).setPriority(RenderPriority.High);
		amount.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(amount, settingsWidgets);

		GenericLabel icSName = new GenericLabel("[Script] name:");
		icSName.setScale(.5F);
		icSName.setX(10).setY(50).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);
		
		scriptNameDummy = new GenericTextField();
		scriptNameDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		scriptNameDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(scriptNameDummy, settingsWidgets);
		
		scriptName = new GenericTextField();
		scriptName.setText(ic.scriptName);
		scriptName.setX(10).setY(60).setWidth(180).setHeight(12);
		scriptName.setMaximumCharacters(16).setPriority(RenderPriority.High);
		scriptName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(scriptName, settingsWidgets);

		GenericLabel icLDb = new GenericLabel("Database:");
		icLDb.setScale(.5F);
		icLDb.setX(10).setY(75).setWidth(0).setHeight(0);
		add(icLDb, settingsWidgets);
		
		icDbDummy = new GenericTextField();
		icDbDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		icDbDummy.setX(10).setY(85).setWidth(50).setHeight(6);
		add(icDbDummy, settingsWidgets);
		
		icDb = new GenericTextField();
		// A table named "default" shows as an empty field; saving maps an empty field back to
		// "default".
		icDb.setText(ic.table.equals("default")?"":ic.table);
		icDb.setX(10).setY(85).setWidth(180).setHeight(12);
		icDb.setMaximumCharacters(16).setPriority(RenderPriority.High);
		icDb.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(icDb, settingsWidgets);
		
		icDbPrivate = new GenericCheckBox("Private");
		icDbPrivate.setX(65).setY(85).setWidth(100).setHeight(10);
		icDbPrivate.setChecked(ic.privateTable).setTooltip("Use a database based on the owners name");
		add(icDbPrivate, settingsWidgets);

		GenericLabel icFName = new GenericLabel("Database field name:");
		icFName.setScale(.5F);
		icFName.setX(10).setY(100).setWidth(0).setHeight(0);
		add(icFName, settingsWidgets);
		
		// The field-name box and its dummy start hidden, yet they sit in settingsWidgets, so
		// opening the Settings tab shows them.
		fieldNameDummy = new GenericTextField();
		fieldNameDummy.setEnabled(false).setPriority(RenderPriority.Highest).setVisible(false);
		fieldNameDummy.setX(10).setY(110).setWidth(50).setHeight(6);
		add(fieldNameDummy, settingsWidgets);
		
		fieldName = new GenericTextField();
		fieldName.setText(ic.name);
		fieldName.setX(10).setY(110).setWidth(180).setHeight(12);
		fieldName.setMaximumCharacters(16).setPriority(RenderPriority.High).setVisible(false);
		fieldName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(fieldName, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(125).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// Hidden because the Description tab is the active one at construction.
		setVisible(settingsWidgets, false);
	}
	
	@Override
	public void onButtonClick(Button btn) {
		// The base handler runs first and does not know the Settings tab, so any base tab click
		// here also re-enables that tab and hides its widgets.
		super.onButtonClick(btn);
		
		if(btn.equals(tabDocs)|| btn.equals(tabExamples) || btn.equals(tabAdmins) || btn.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		
		// Mirrors the base tab handling: all other tab buttons are enabled, their lists hidden,
		// and only the settings list shown.
		if(btn.equals(tabSettings)) {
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
		
		
		if(btn.equals(icSave)) {
			ICMoney ic = (ICMoney) this.ic;
			ic.amount = Parser.toDouble(amount.getText());
			ic.scriptName = scriptName.getText();
			ic.table = icDb.getText().length() == 0 ? "default" : icDb.getText();
			ic.privateTable = icDbPrivate.isChecked();
			ic.name = fieldName.getText();
			
			ic.updateSign();
		}
		
	}
}

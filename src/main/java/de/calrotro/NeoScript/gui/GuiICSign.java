/*
 * Adds a Settings tab to the generic IC GUI for a sign IC, covering its name, an offset and a
 * direction chosen from a combo box. The constructor fills the widgets from the ICSign and hides
 * them. onButtonClick switches tabs like the other IC panels and, on Save, validates the offset
 * and writes name, direction and offset back to the IC before updateSign.
 * onComboBoxSelectionChanged keeps the combo box's displayed text in step with the chosen item.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericComboBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICSign extends GuiICGeneric {

	GenericButton tabSettings;
	
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	/**
	 * Each dummy field is disabled and drawn at its partner's origin with Highest priority, while
	 * the partner has transparent border and fill.
	 */
	GenericTextField nameDummy;
	GenericTextField name;
	GenericTextField offsetDummy;
	GenericTextField offset;
	
	GenericComboBox direction;
	
	GenericButton icSave;
	
	public GuiICSign(Player p, ICSign ic) {
		super(p, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Attached outside settingsWidgets, so the tab button stays visible whichever tab is
		// active.
		attachWidget(NeoScript.instance, tabSettings);
		
		
		GenericLabel nameL = new GenericLabel("Name:");
		nameL.setScale(0.5f);
		nameL.setX(10).setY(25).setWidth(0).setHeight(0);
		add(nameL, settingsWidgets);
		
		nameDummy = new GenericTextField();
		nameDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		nameDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(nameDummy, settingsWidgets);
		
		name = new GenericTextField();
		name.setText(ic.name);
		name.setX(10).setY(35).setWidth(180).setHeight(12);
		name.setMaximumCharacters(16).setPriority(RenderPriority.High);
		name.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(name, settingsWidgets);
		
		GenericLabel directionL = new GenericLabel("Sign position:");
		directionL.setScale(0.5f);
		directionL.setX(10).setY(50).setWidth(0).setHeight(0);
		add(directionL, settingsWidgets);
		
		offsetDummy = new GenericTextField();
		offsetDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		offsetDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(offsetDummy, settingsWidgets);
		
		offset = new GenericTextField();
		offset.setText(""+ic.offset);
		offset.setX(10).setY(60).setWidth(180).setHeight(12);
		offset.setMaximumCharacters(16).setPriority(RenderPriority.High);
		offset.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(offset, settingsWidgets);
		
		// The text is set to the IC's current direction before the items are added, so the closed
		// box shows the stored value even before any choice is made.
		direction = new EventComboBox();
		direction.setText(ic.direction);
		ArrayList<String> directions = new ArrayList<String>();
		directions.add("Forward");
		directions.add("Backward");
		directions.add("Left");
		directions.add("Right");
		directions.add("Up");
		directions.add("Down");
		directions.add("North");
		directions.add("East");
		directions.add("South");
		directions.add("West");
		direction.setItems(directions);
		direction.setX(65).setY(60).setWidth(30).setHeight(8);
		add(direction, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(75).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// Settings start hidden until the Settings tab is clicked.
		setVisible(settingsWidgets, false);
		
	}
	
	@Override
	public void onButtonClick(Button button) {
		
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
			ICSign signIC = (ICSign) ic;

			// Offsets below 2 are raised to 2, with no upper bound: "0" or "-3" becomes 2, while
			// "7" stays 7. The corrected number is written back into the field so it matches what
			// gets saved.
			int off = Parser.toInt(offset.getText());
			off = Math.max(2, off);
			offset.setText(""+off);
			
			signIC.name = name.getText();
			// Without a selection, for example when Save is pressed without touching the box, the
			// old direction is kept.
			if (direction.getSelectedItem() != null) signIC.direction = direction.getSelectedItem();
			signIC.offset = off;
			
			signIC.updateSign();
		}
	}
	
	@Override
	public void onComboBoxSelectionChanged(GenericComboBox box, int pos, String text) {
		// Copies the chosen item into the box's text so the collapsed box shows the new choice.
		if (box.equals(direction)) {
			direction.setText(direction.getSelectedItem());
		}
	}
}

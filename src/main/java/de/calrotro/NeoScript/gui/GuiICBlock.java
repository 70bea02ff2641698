/*
 * Adds a Settings tab to the generic IC screen for an ICBlock, editing its on and off type and
 * data ids, a block offset and a direction. The constructor creates each settings widget, puts it
 * in settingsWidgets through add, and hides that list, so the tab stays hidden until its button is
 * clicked. onButtonClick lets the superclass handle the click first. It then switches visibility
 * between settingsWidgets and the inherited doc, example, admin and permission lists. On Save it
 * parses the text fields back into the ICBlock and calls updateSign. A combo box callback keeps
 * the direction box text in step with its selection.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICBlock;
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

public class GuiICBlock extends GuiICGeneric {
	GenericButton tabSettings;
	/**
	 * Holds every widget of the Settings tab, and showing or hiding the tab walks this list, so a
	 * widget not added to it is not switched with the tab.
	 */
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	
	/**
	 * Each editable field is paired with a disabled Dummy field at the same x and y but half the
	 * height (6 against 12); the editable field itself gets a fully transparent border and fill.
	 */
	GenericTextField onTypeDummy;
	GenericTextField onType;
	GenericTextField onDataDummy;
	GenericTextField onData;

	GenericTextField offTypeDummy;
	GenericTextField offType;
	GenericTextField offDataDummy;
	GenericTextField offData;

	GenericTextField offsetDummy;
	GenericTextField offset;
	
	GenericComboBox direction;
	
	GenericButton icSave;
	
	public GuiICBlock(Player player, ICBlock ic) {
		super(player, ic);
		
		tabSettings = new GenericButton("Settings");
		// Attached directly instead of through add, so the tab button stays outside
		// settingsWidgets and is not hidden together with the tab's content.
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		attachWidget(NeoScript.instance, tabSettings);
		
		//ON
		GenericLabel on = new GenericLabel("ON: Type-id, data:");
		on.setScale(0.5F);
		on.setX(10).setY(25).setWidth(0).setHeight(0);
		add(on, settingsWidgets);

		onTypeDummy = new GenericTextField();
		onTypeDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		onTypeDummy.setX(10).setY(35).setWidth(20).setHeight(6);
		add(onTypeDummy, settingsWidgets);
		onType = new GenericTextField();
		// Numeric IC values are shown through string concatenation, so an onType of 35 becomes the
		// text "35"; Save parses the text back.
		onType.setText(ic.onType+"");
		onType.setX(10).setY(35).setWidth(20).setHeight(12);
		onType.setMaximumCharacters(16).setPriority(RenderPriority.High);
		onType.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(onType, settingsWidgets);
		
		onDataDummy = new GenericTextField();
		onDataDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		onDataDummy.setX(35).setY(35).setWidth(20).setHeight(6);
		add(onDataDummy, settingsWidgets);
		onData = new GenericTextField();
		onData.setText(ic.onData+"");
		onData.setX(35).setY(35).setWidth(20).setHeight(12);
		onData.setMaximumCharacters(16).setPriority(RenderPriority.High);
		onData.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(onData, settingsWidgets);

		//OFF
		GenericLabel off = new GenericLabel("OFF: Type-id, data:");
		off.setScale(0.5F);
		off.setX(10).setY(50).setWidth(0).setHeight(0);
		add(off, settingsWidgets);

		offTypeDummy = new GenericTextField();
		offTypeDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		offTypeDummy.setX(10).setY(60).setWidth(20).setHeight(6);
		add(offTypeDummy, settingsWidgets);
		offType = new GenericTextField();
		offType.setText(ic.offType+"");
		offType.setX(10).setY(60).setWidth(20).setHeight(12);
		offType.setMaximumCharacters(16).setPriority(RenderPriority.High);
		offType.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(offType, settingsWidgets);
		
		offDataDummy = new GenericTextField();
		offDataDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		offDataDummy.setX(35).setY(60).setWidth(20).setHeight(6);
		add(offDataDummy, settingsWidgets);
		offData = new GenericTextField();
		offData.setText(ic.offData+"");
		offData.setX(35).setY(60).setWidth(20).setHeight(12);
		offData.setMaximumCharacters(16).setPriority(RenderPriority.High);
		offData.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(offData, settingsWidgets);
		
		//direction
		GenericLabel directionL = new GenericLabel("Block position:");
		directionL.setScale(0.5F);
		directionL.setX(10).setY(75).setWidth(0).setHeight(0);
		add(directionL, settingsWidgets);
		
		offsetDummy = new GenericTextField();
		offsetDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		offsetDummy.setX(10).setY(85).setWidth(50).setHeight(6);
		add(offsetDummy, settingsWidgets);
		offset = new GenericTextField();
		offset.setText(ic.offset+"");
		offset.setX(10).setY(85).setWidth(180).setHeight(12);
		offset.setMaximumCharacters(16).setPriority(RenderPriority.High);
		offset.setBorderColor(new Color(0,0,0,0)).setFieldColor(new Color(0,0,0,0));
		add(offset, settingsWidgets);
		
		// setText shows the IC's current direction even before any item is chosen; the ten fixed
		// items below are the only choices the box offers.
		direction = new EventComboBox();
		direction.setText(ic.direction);
		ArrayList<String> items = new ArrayList<String>();
		items.add("Forward");items.add("Backward");
		items.add("Left");items.add("Right");
		items.add("Up");items.add("Down");
		items.add("North");items.add("East");items.add("South");items.add("West");
		direction.setItems(items);
		direction.setX(65).setY(85).setWidth(30).setHeight(8);
		add(direction, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(100).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// Starts hidden so the inherited tabs own the screen until tabSettings is pressed.
		setVisible(settingsWidgets, false);
	}
	@Override
	public void onButtonClick(Button button) {
		// The superclass runs first, and the three checks below are independent ifs, so each click
		// is tested against all of them.
		super.onButtonClick(button);
		// Any of the four inherited tab buttons re-enables the Settings button and hides the
		// settings widgets.
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		// Choosing Settings disables its own button to mark it as active, re-enables the four
		// other tabs, and hides their widget lists before it shows settingsWidgets.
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
			ICBlock ic = (ICBlock) this.ic;
			// Each of the four ids is converted with Parser.toInt and written straight into the IC
			// before the offset is handled.
			ic.onType = Parser.toInt(onType.getText());
			ic.onData = Parser.toInt(onData.getText());
			ic.offType = Parser.toInt(offType.getText());
			ic.offData = Parser.toInt(offData.getText());
			int off = Parser.toInt(offset.getText());
			// Clamps the offset to at least 2 and writes it back into the field, so entering 0 or
			// -5 saves and shows 2, while 7 stays 7.
			off = Math.max(2, off);
			offset.setText(off+"");
			// With no selected item the IC keeps its earlier direction.
			if (this.direction.getSelectedItem() != null)
				ic.direction = this.direction.getSelectedItem();
			ic.offset = off;
			// Runs last, after every field has been written, so the sign sees the complete new
			// settings.
			ic.updateSign();
		}
	}
	@Override
	public void onComboBoxSelectionChanged(GenericComboBox comboBox, int i, String text) {
		if (comboBox.equals(direction))
			direction.setText(direction.getSelectedItem());
	}
}

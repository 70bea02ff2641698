/*
 * Builds an in-game settings panel for a screen IC on top of the generic IC GUI, adding a Settings
 * tab beside the tabs the base class handles. The constructor fills the widgets from the
 * ICScreen's name, privacy flag, width, height and screen type. It gathers them in settingsWidgets
 * and hides them. onButtonClick switches between the Settings tab and the four base tabs by
 * enabling and disabling the tab buttons and showing or hiding the widget lists. On Save it clamps
 * the numbers, writes every field back into the same ICScreen object and calls updateSign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICScreen;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericRadioButton;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICScreen extends GuiICGeneric {

	GenericButton tabSettings;
	
	/**
	 * Each Settings-tab widget is passed to add together with this list, so a single setVisible
	 * call can show or hide the whole tab.
	 */
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	/**
	 * Each editable field here has a matching dummy: a disabled field at the same origin with
	 * Highest priority, while the editable one has High priority and a border and fill whose alpha
	 * is 0.
	 */
	GenericTextField nameDummy;
	GenericTextField name;
	GenericCheckBox icPrivate;
	
	GenericTextField widthDummy;
	GenericTextField width;
	GenericTextField heightDummy;
	GenericTextField height;

	GenericRadioButton wall;
	GenericRadioButton floor;
	GenericRadioButton ceiling;
	
	GenericButton icSave;
	
	public GuiICScreen(Player p, ICScreen ic) {
		super(p, ic);
		
		// Attached with attachWidget rather than add, so it stays out of settingsWidgets and
		// remains on screen while the tab's content is hidden.
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		attachWidget(NeoScript.instance, tabSettings);
		
		
		GenericLabel icSName = new GenericLabel("Name:");
		icSName.setScale(0.5f);
		icSName.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);
		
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
		
		icPrivate = new GenericCheckBox("Private");
		icPrivate.setX(65).setY(35).setWidth(100).setHeight(10);
		icPrivate.setChecked(ic.isPrivate).setTooltip("If checked, only authorized scripts can access this screen");
		add(icPrivate, settingsWidgets);
		
		
		GenericLabel dim = new GenericLabel("Width, height:");
		dim.setScale(0.5f);
		dim.setX(10).setY(50).setWidth(0).setHeight(0);
		add(dim, settingsWidgets);
		
		widthDummy = new GenericTextField();
		widthDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		widthDummy.setX(10).setY(60).setWidth(20).setHeight(6);
		add(widthDummy, settingsWidgets);
		
		width = new GenericTextField();
		width.setText(""+ic.width);
		width.setX(10).setY(60).setWidth(20).setHeight(12);
		width.setMaximumCharacters(16).setPriority(RenderPriority.High);
		width.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(width, settingsWidgets);
		
		heightDummy = new GenericTextField();
		heightDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		heightDummy.setX(35).setY(60).setWidth(20).setHeight(6);
		add(heightDummy, settingsWidgets);
		
		height = new GenericTextField();
		height.setText(""+ic.height);
		height.setX(35).setY(60).setWidth(20).setHeight(12);
		height.setMaximumCharacters(16).setPriority(RenderPriority.High);
		height.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(height, settingsWidgets);
		
		wall = new GenericRadioButton("Wall");
		wall.setGroup(0);
		wall.setX(10).setY(75).setWidth(100).setHeight(10);
		add(wall, settingsWidgets);
		
		floor = new GenericRadioButton("Floor");
		floor.setGroup(0);
		floor.setX(10).setY(90).setWidth(100).setHeight(10);
		add(floor, settingsWidgets);
		
		ceiling = new GenericRadioButton("Ceiling");
		ceiling.setGroup(0);
		ceiling.setX(10).setY(105).setWidth(100).setHeight(10);
		add(ceiling, settingsWidgets);

		// The match ignores case, but a save stores the button label exactly. If screenType
		// matches none of the three, no button starts selected.
		wall.setSelected(ic.screenType.equalsIgnoreCase("Wall"));
		floor.setSelected(ic.screenType.equalsIgnoreCase("Floor"));
		ceiling.setSelected(ic.screenType.equalsIgnoreCase("Ceiling"));
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(130).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// The panel opens with settings hidden; they appear only after tabSettings is clicked.
		setVisible(settingsWidgets, false);
	}
	
	@Override
	public void onButtonClick(Button button) {
		
		// The base handler runs first, and the checks below then add Settings-tab behaviour on top
		// of it.
		super.onButtonClick(button);
		
		// Choosing any of the four base tabs makes Settings clickable again and hides its widgets
		// so they don't overlap the other tab.
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			
			tabSettings.setEnabled(true);
			
			setVisible(settingsWidgets, false);
			
		}
		
		if (button.equals(tabSettings)) {
			
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);
			
			// The disabled button marks the active tab and can't be pressed again until another
			// tab is chosen.
			tabSettings.setEnabled(false);
			
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			
			setVisible(settingsWidgets, true);
			
		}
		
		if (button.equals(icSave)) {
			ICScreen screenIC = (ICScreen) ic;
			
			screenIC.name = name.getText();
			screenIC.isPrivate = icPrivate.isChecked();
			// Out-of-range input is clamped rather than rejected: "0" becomes 1 and "5000" becomes
			// 1000. Height is likewise held to 1..256.
			screenIC.width = Math.min(1000, Math.max(1, Parser.toInt(width.getText())));
			screenIC.height = Math.min(256, Math.max(1, Parser.toInt(height.getText())));
			// The checks run in order, so if more than one reported selected, Ceiling would win.
			// With none selected, screenType keeps its old value.
			if (wall.isSelected()) screenIC.screenType = wall.getText();
			if (floor.isSelected()) screenIC.screenType = floor.getText();
			if (ceiling.isSelected()) screenIC.screenType = ceiling.getText();
			
			// Called only after every field is assigned, so the sign reflects the complete new
			// settings.
			screenIC.updateSign();
		}
	}
	
}

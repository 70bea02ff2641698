/*
 * Adds a Settings tab to the generic IC screen for a detect IC. It covers the radius, the kind of
 * entity detected, the update tick rate, a triggered flag, and an offset with a direction that
 * moves the detection center. The constructor fills each widget from the IC's current fields,
 * registers them in settingsWidgets and hides the group. onButtonClick swaps between the inherited
 * tabs and this group; on save it parses every value, echoes it back into the fields, copies it
 * into the IC and then calls updateSign. onComboBoxSelectionChanged keeps each combo box's shown
 * text in line with its selection.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICDetect;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.GenericComboBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTextField;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;

public class GuiICDetect extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	// Radius
	GenericTextField radiusDummy;
	GenericTextField radius;
	// Detect
	GenericTextField tickRateDummy;
	GenericTextField tickRate;
	GenericComboBox detect;
	GenericCheckBox triggered;
	// Move detection center
	GenericTextField offsetDummy;
	GenericTextField offset;
	GenericComboBox direction;

	GenericButton icSave;

	public GuiICDetect(Player player, ICDetect ic) {
		super(player, ic);

		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The tab button is not added to settingsWidgets, so it stays visible when the settings
		// group is hidden.
		attachWidget(NeoScript.instance, tabSettings);

		// Radius
		GenericLabel radiusL = new GenericLabel("Radius:");
		radiusL.setScale(0.5f);
		radiusL.setX(10).setY(25).setWidth(0).setHeight(0);
		add(radiusL, settingsWidgets);

		radiusDummy = new GenericTextField();
		radiusDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		radiusDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(radiusDummy, settingsWidgets);

		radius = new GenericTextField();
		radius.setText("" + ic.radius);
		// The input sits at the dummy's position (10, 35) but is larger, and its border and fill
		// colors are fully transparent (alpha 0). The same layout repeats for tick rate and
		// offset.
		radius.setX(10).setY(35).setWidth(180).setHeight(12);
		radius.setMaximumCharacters(16).setPriority(RenderPriority.High);
		radius.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(
				new Color(0, 0, 0, 0));
		add(radius, settingsWidgets);

		// Detect
		GenericLabel detectL = new GenericLabel("Detect:");
		detectL.setScale(0.5f);
		detectL.setX(10).setY(50).setWidth(0).setHeight(0);
		add(detectL, settingsWidgets);

		detect = new EventComboBox();
		// The combo box starts by showing the IC's stored string as text. That text stays in place
		// unless a selection changes it.
		detect.setText(ic.toDetect);
		ArrayList<String> items = new ArrayList<String>();
		items.add("Any");
		items.add("Player");
		items.add("Monster");
		items.add("Animal");
		detect.setItems(items);
		detect.setX(10).setY(60).setWidth(30).setHeight(8);
		add(detect, settingsWidgets);

		GenericLabel rate = new GenericLabel("2n update tick rate:");
		rate.setScale(0.5f);
		rate.setX(10).setY(75).setWidth(0).setHeight(0);
		add(rate, settingsWidgets);

		tickRateDummy = new GenericTextField();
		tickRateDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		tickRateDummy.setX(10).setY(85).setWidth(50).setHeight(6);
		add(tickRateDummy, settingsWidgets);

		tickRate = new GenericTextField();
		tickRate.setText("" + ic.ticks);
		tickRate.setX(10).setY(85).setWidth(180).setHeight(12);
		tickRate.setMaximumCharacters(16).setPriority(RenderPriority.High);
		tickRate.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(
				new Color(0, 0, 0, 0));
		add(tickRate, settingsWidgets);

		triggered = new GenericCheckBox("Triggered");
		triggered.setX(65).setY(85).setWidth(100).setHeight(10);
		triggered.setChecked(ic.triggered);
		triggered
				.setTooltip("The Detect-IC will only run when the trigger input gets actived");
		add(triggered, settingsWidgets);

		// Move detection center
		GenericLabel directionL = new GenericLabel("Move detection center:");
		directionL.setScale(0.5f);
		directionL.setX(10).setY(100).setWidth(0).setHeight(0);
		add(directionL, settingsWidgets);

		offsetDummy = new GenericTextField();
		offsetDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		offsetDummy.setX(10).setY(110).setWidth(50).setHeight(6);
		add(offsetDummy, settingsWidgets);

		offset = new GenericTextField();
		offset.setText("" + ic.offset);
		offset.setX(10).setY(110).setWidth(180).setHeight(12);
		offset.setMaximumCharacters(16).setPriority(RenderPriority.High);
		offset.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(
				new Color(0, 0, 0, 0));
		add(offset, settingsWidgets);

		// Ten choices: six relative to the IC (Forward to Down) and four compass directions. The
		// box starts out showing the IC's current direction.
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
		// x 65 places the box just right of the 50-wide offset dummy, which ends at x 60.
		direction.setX(65).setY(110).setWidth(30).setHeight(8);
		add(direction, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(125).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);

		setVisible(settingsWidgets, false);
	}

	@Override
	public void onButtonClick(Button button) {
		super.onButtonClick(button);
		if (button.equals(tabDocs) || button.equals(tabExamples)
				|| button.equals(tabAdmins) || button.equals(tabPerms)) {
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
		// SETTINGS SAVE
		if (button.equals(icSave)) {
			ICDetect ic = (ICDetect) this.ic;
			double radius = 0;
			int offset = 0;
			int tickRate = 0;
			// The radius is held as a double, so echoing it back shows decimal form. For example,
			// a parsed 5 is stored as 5.0 and radius + "" writes "5.0" into the field.
			radius = Parser.toDouble(this.radius.getText());
			tickRate = Parser.toInt(this.tickRate.getText());
			// As in ICDetect.init: zero or less falls back to 10, which keeps the modulo in tick()
			// nonzero.
			if (tickRate <= 0)
				tickRate = 10;
			offset = Parser.toInt(this.offset.getText());

			// The fields are rewritten with the values actually stored. A parsed tick rate of -3
			// therefore shows as 10, matching what goes into ic.ticks.
			this.radius.setText(radius + "");
			this.offset.setText(offset + "");
			this.tickRate.setText(tickRate + "");
			ic.radius = radius;
			ic.ticks = tickRate;
			ic.offset = offset;
			// A combo choice replaces the stored string only when getSelectedItem is non-null;
			// otherwise the IC keeps its previous value.
			if (this.detect.getSelectedItem() != null)
				ic.toDetect = this.detect.getSelectedItem();
			if (this.direction.getSelectedItem() != null)
				ic.direction = this.direction.getSelectedItem();
			ic.triggered = this.triggered.isChecked();
			// The sign is refreshed only after every field of the IC has been assigned, so it
			// reflects the complete new settings.
			ic.updateSign();
		}
	}

	@Override
	public void onComboBoxSelectionChanged(GenericComboBox comboBox, int index,
			String text) {
		// Both boxes start with free text taken from the IC. Copying the selected item into the
		// text keeps the shown label matching the current choice.
		if (comboBox.equals(detect))
			detect.setText(detect.getSelectedItem());
		if (comboBox.equals(direction))
			direction.setText(direction.getSelectedItem());
	}
}

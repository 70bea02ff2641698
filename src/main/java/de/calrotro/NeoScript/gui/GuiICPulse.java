/*
 * Extends the generic IC screen with a Settings tab that holds three numeric fields: pulse count,
 * active ticks and inactive ticks, prefilled from the ICPulse. The parent handles each tab click
 * first, and this class then hides its settings group or shows it alone. Saving parses each field
 * with Parser.toInt, stores the values on the IC and refreshes its sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICPulse;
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

public class GuiICPulse extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	GenericTextField timesDummy;
	GenericTextField times;
	GenericTextField activeDummy;
	GenericTextField active;
	GenericTextField inactiveDummy;
	GenericTextField inactive;
	GenericButton icSave;

	public GuiICPulse(Player player, ICPulse ic) {
		super(player, ic);

		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The Settings tab is attached without a group, so it stays visible under every tab.
		attachWidget(NeoScript.instance, tabSettings);

		GenericLabel icSName = new GenericLabel("Pulse count:");
		icSName.setScale(0.5f);
		icSName.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);
		timesDummy = new GenericTextField();
		// Each disabled dummy field sits at the same spot as the editable field, which has a
		// transparent border and fill and a lower render priority.
		timesDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		timesDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(timesDummy, settingsWidgets);
		times = new GenericTextField();
		times.setText(ic.pulse + "");
		times.setX(10).setY(35).setWidth(180).setHeight(12);
		times.setMaximumCharacters(16).setPriority(RenderPriority.High);
		times.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(times, settingsWidgets);

		// This local label shadows the active field, so the field is reached below through
		// this.active. The same holds for inactive.
		GenericLabel active = new GenericLabel("Active ticks:");
		active.setScale(0.5f);
		active.setX(10).setY(50).setWidth(0).setHeight(0);
		add(active, settingsWidgets);
		activeDummy = new GenericTextField();
		activeDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		activeDummy.setX(10).setY(60).setWidth(50).setHeight(6);
		add(activeDummy, settingsWidgets);
		this.active = new GenericTextField();
		this.active.setText(ic.ticks + "");
		this.active.setX(10).setY(60).setWidth(180).setHeight(12);
		this.active.setMaximumCharacters(16).setPriority(RenderPriority.High);
		this.active.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(this.active, settingsWidgets);

		GenericLabel inactive = new GenericLabel("Inactive ticks:");
		inactive.setScale(0.5f);
		inactive.setX(10).setY(70).setWidth(0).setHeight(0);
		add(inactive, settingsWidgets);
		inactiveDummy = new GenericTextField();
		inactiveDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		inactiveDummy.setX(10).setY(85).setWidth(50).setHeight(6);
		add(inactiveDummy, settingsWidgets);
		this.inactive = new GenericTextField();
		this.inactive.setText(ic.offTicks + "");
		this.inactive.setX(10).setY(85).setWidth(180).setHeight(12);
		this.inactive.setMaximumCharacters(16).setPriority(RenderPriority.High);
		this.inactive.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(this.inactive, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(100).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);

		// The group starts hidden, and only a Settings click shows it.
		setVisible(settingsWidgets, false);
	}

	@Override
	public void onButtonClick(Button button) {
		// The parent runs first, so its tab handling is done before the settings visibility is
		// adjusted.
		super.onButtonClick(button);

		// Any other tab hides the settings and makes the Settings tab clickable again.
		if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
			tabSettings.setEnabled(true);
			setVisible(settingsWidgets, false);
		}
		if (button.equals(tabSettings)) {
			tabDocs.setEnabled(true);
			tabExamples.setEnabled(true);
			tabAdmins.setEnabled(true);
			tabPerms.setEnabled(true);
			// Disabling the Settings tab marks it as the view in use. The four other tabs are
			// enabled and their groups hidden.
			tabSettings.setEnabled(false);
			setVisible(docWidgets, false);
			setVisible(exampleWidgets, false);
			setVisible(adminWidgets, false);
			setVisible(permWidgets, false);
			setVisible(settingsWidgets, true);
		}

		if (button.equals(icSave)) {
			ICPulse ic = (ICPulse) this.ic;
			int pulse = Parser.toInt(times.getText());
			int ticks = Parser.toInt(active.getText());
			int offTicks = Parser.toInt(inactive.getText());
			// Only the pulse field is rewritten with the parsed number. The tick fields keep
			// whatever text was typed.
			times.setText(pulse + "");
			ic.pulse = pulse;
			ic.ticks = ticks;
			ic.offTicks = offTicks;
			// The values are stored before updateSign, so the sign shows the new settings.
			ic.updateSign();
		}

	}

}

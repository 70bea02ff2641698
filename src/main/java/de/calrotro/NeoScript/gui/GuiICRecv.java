/*
 * Adds a Settings tab to the generic IC screen for an ICRecv, with a channel text field and a
 * Private check box prefilled from the IC. The parent handles tab clicks first, and this class
 * then hides its settings group or shows it alone. Saving copies the channel text as typed and the
 * check box state onto the IC, then refreshes its sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICRecv;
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

public class GuiICRecv extends GuiICGeneric {
	GenericButton tabSettings;
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
	GenericTextField channelDummy;
	GenericTextField channel;
	GenericCheckBox privateC;
	GenericButton icSave;

	public GuiICRecv(Player player, ICRecv ic) {
		super(player, ic);

		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// The Settings tab is not in any group, so tab switches never hide it.
		attachWidget(NeoScript.instance, tabSettings);

		GenericLabel icSName = new GenericLabel("Channel:");
		icSName.setScale(0.5f);
		icSName.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);
		channelDummy = new GenericTextField();
		// The disabled dummy sits where the editable field is. That field draws with a transparent
		// border and fill.
		channelDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		channelDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(channelDummy, settingsWidgets);
		channel = new GenericTextField();
		channel.setText(ic.name);
		channel.setX(10).setY(35).setWidth(180).setHeight(12);
		// The field itself limits channel names to 16 characters.
		channel.setMaximumCharacters(16).setPriority(RenderPriority.High);
		channel.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(channel, settingsWidgets);

		privateC = new GenericCheckBox("Private");
		privateC.setX(65).setY(35).setWidth(100).setHeight(10);
		privateC.setChecked(ic.isPrivate).setTooltip("Only your senders can access this Reciever");
		add(privateC, settingsWidgets);

		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);

		setVisible(settingsWidgets, false);
	}

	@Override
	public void onButtonClick(Button button) {
		// The parent's handling runs first. Below, only the settings group is adjusted.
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
			ICRecv ic = (ICRecv) this.ic;
			// The text is stored as typed, so an empty field gives the IC an empty channel name.
			ic.name = channel.getText();
			ic.isPrivate = privateC.isChecked();
			ic.updateSign();
		}

	}

}

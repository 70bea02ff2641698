/*
 * Adds a Settings tab to the generic IC GUI for a send IC, with a single channel field. The
 * constructor loads the channel from the IC's name and hides the tab's widgets. onButtonClick
 * toggles between this tab and the four base tabs by enabling and disabling the tab buttons and
 * showing or hiding the widget lists. Save copies the text back into the IC and refreshes its
 * sign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICSend;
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

public class GuiICSend extends GuiICGeneric {
	GenericButton tabSettings;
	
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	GenericTextField channelDummy;
	GenericTextField channel;
	GenericCheckBox privateC;
	
	GenericButton icSave;
	
	public GuiICSend(Player p, ICSend ic) {
		super(p, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Kept out of settingsWidgets so that hiding the tab's content never hides the tab button
		// itself.
		attachWidget(NeoScript.instance, tabSettings);
		
		
		GenericLabel icSName = new GenericLabel("Channel:");
		icSName.setScale(0.5f);
		icSName.setX(10).setY(25).setWidth(0).setHeight(0);
		add(icSName, settingsWidgets);
		
		channelDummy = new GenericTextField();
		channelDummy.setEnabled(false).setPriority(RenderPriority.Highest);
		channelDummy.setX(10).setY(35).setWidth(50).setHeight(6);
		add(channelDummy, settingsWidgets);
		
		channel = new GenericTextField();
		// The channel is read from and saved to the IC's name field.
		channel.setText(ic.name);
		channel.setX(10).setY(35).setWidth(180).setHeight(12);
		channel.setMaximumCharacters(16).setPriority(RenderPriority.High);
		channel.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
		add(channel, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// The panel opens with settings hidden until the Settings tab is clicked.
		setVisible(settingsWidgets, false);
	}
	
	@Override
	public void onButtonClick(Button button) {
		
		// The base tab handling runs before the Settings-specific checks below.
		super.onButtonClick(button);
		
		// Leaving for a base tab makes Settings clickable again and hides its widgets.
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
			ICSend sendIC = (ICSend) ic;
			
			// The text is stored as typed, with no trimming or check, limited only by the field's
			// 16-character maximum.
			sendIC.name = channel.getText();
			sendIC.updateSign();
		}
		
	}
	
}

/*
 * Settings page for a toggle IC screen, adding a Settings tab to the inherited tab bar. The
 * constructor builds a falling-edge checkbox and a save button into settingsWidgets and hides
 * them. onButtonClick swaps that list's visibility against the inherited tab lists and, on save,
 * writes the checkbox back to the IC and calls updateSign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICToggle;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericCheckBox;
import org.getspout.spoutapi.gui.Widget;

public class GuiICToggle extends GuiICGeneric {

    GenericButton tabSettings;
    ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
    GenericCheckBox fallingEdge;
    GenericButton icSave;

    public GuiICToggle(Player p, ICToggle ic) {
        super(p, ic);
        tabSettings = new GenericButton("Settings");
        tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
        // The tab is attached directly rather than put in settingsWidgets, so hiding that list
        // never hides the tab itself.
        attachWidget(NeoScript.instance, tabSettings);

        fallingEdge = new GenericCheckBox("Falling edge triggered");
        fallingEdge.setX(10).setY(25).setWidth(100).setHeight(10);
        // The box shows the inverse of risingEdge, so a rising-edge IC opens with the box
        // unchecked.
        fallingEdge.setChecked(!ic.risingEdge).setTooltip("The IC will trigger when the input deactivates");
        add(fallingEdge, settingsWidgets);

        icSave = new GenericButton("Save Settings");
        icSave.setX(20).setY(40).setWidth(30).setHeight(8);
        add(icSave, settingsWidgets);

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
            ICToggle ic = (ICToggle) this.ic;
            // Inverted back on save, so checking the box and saving sets risingEdge to false
            // before the sign is refreshed.
            ic.risingEdge = !fallingEdge.isChecked();
            ic.updateSign();
        }
    }
}

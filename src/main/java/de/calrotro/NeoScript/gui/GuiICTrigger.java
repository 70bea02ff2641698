/*
 * Settings page for a trigger IC screen, editing a numeric count and a lever direction. The
 * constructor fills a count field and a direction combo box from the IC and hides them in
 * settingsWidgets. onButtonClick toggles the page against the inherited tabs, and saving parses
 * and clamps the count, takes the chosen direction and refreshes the sign. Combo selections are
 * echoed into the box's text.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICTrigger;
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

public class GuiICTrigger extends GuiICGeneric {
    GenericButton tabSettings;
    ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
    GenericTextField offsetDummy;
    GenericTextField offset;
    GenericComboBox direction;
    GenericButton icSave;

    public GuiICTrigger(Player p, ICTrigger ic) {
        super(p, ic);
        tabSettings = new GenericButton("Settings");
        tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
        // Kept out of settingsWidgets so the tab remains visible when the page is hidden.
        attachWidget(NeoScript.instance, tabSettings);
        
        GenericLabel directionL = new GenericLabel("Lever position:");
        directionL.setScale(0.5f);
        directionL.setX(10).setY(25).setWidth(0).setHeight(0);
        add(directionL, settingsWidgets);

        offsetDummy = new GenericTextField();
        offsetDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        offsetDummy.setX(10).setY(60).setWidth(50).setHeight(6);
        add(offsetDummy, settingsWidgets);

        offset = new GenericTextField();
        // The count is shown as text and only parsed back on save.
        offset.setText("" + ic.count);
        offset.setX(10).setY(60).setWidth(180).setHeight(12);
        offset.setMaximumCharacters(16).setPriority(RenderPriority.High);
        offset.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(offset, settingsWidgets);
        
        direction = new EventComboBox();
        // The box text starts at the IC's current direction, which need not be one of the ten
        // items below.
        direction.setText(ic.leverDirection);
        ArrayList<String> items = new ArrayList<String>();
        items.add("Forward");
        items.add("Backward");
        items.add("Left");
        items.add("Right");
        items.add("Up");
        items.add("Down");
        items.add("North");
        items.add("East");
        items.add("South");
        items.add("West");
        direction.setItems(items);

        direction.setX(65).setY(60).setWidth(30).setHeight(8);
        add(direction, settingsWidgets);

        icSave = new GenericButton("Save Settings");
        icSave.setX(20).setY(75).setWidth(30).setHeight(8);
        add(icSave, settingsWidgets);

        setVisible(settingsWidgets, false);
    }

    @Override
    public void onButtonClick(Button button) {
        super.onButtonClick(button);
        // Choosing any inherited tab hides this page and makes Settings clickable again.
        if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
            tabSettings.setEnabled(true);
            setVisible(settingsWidgets, false);
        }
        // Settings disables its own button and re-enables the four inherited tabs, then shows only
        // this page.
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
            ICTrigger ic = (ICTrigger) this.ic;
            int off = Parser.toInt(offset.getText());
            // Counts below 2 are raised to 2: typing 0 or 1 saves 2, while 7 stays 7.
            off = Math.max(2, off);

            // The field is rewritten with the stored value so the player sees any clamping.
            offset.setText("" + off);
            // With no selection the previous leverDirection is kept.
            if (direction.getSelectedItem() != null)
                ic.leverDirection = direction.getSelectedItem();
            ic.count = off;
            ic.updateSign();
        }
    }
    
    @Override
    public void onComboBoxSelectionChanged(GenericComboBox combo, int index, String selection) {
        // Only this screen's combo box is handled; its displayed text is set to the new selection
        // so the box shows the choice.
        if (combo.equals(direction)) {
            direction.setText(direction.getSelectedItem());
        }
    }
}

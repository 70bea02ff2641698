/*
 * Settings page for a touch IC screen, editing the script name, database table, private flag and
 * field name. The constructor fills each editable field from the IC, pairs it with a disabled
 * dummy field at the same top-left corner, groups everything in settingsWidgets and hides it.
 * onButtonClick switches between this page and the inherited tabs. The save button copies all four
 * values to the IC before calling updateSign.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICTouch;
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

public class GuiICTouch extends GuiICGeneric {

    GenericButton tabSettings;
    ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
    GenericTextField scriptNameDummy;
    GenericTextField scriptName;
    GenericTextField icDbDummy;
    GenericTextField icDb;
    GenericCheckBox icDbPrivate;
    GenericTextField fieldNameDummy;
    GenericTextField fieldName;
    GenericButton icSave;

    public GuiICTouch(Player p, ICTouch ic) {
        super(p, ic);
        tabSettings = new GenericButton("Settings");
        tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
        // Attached outside settingsWidgets so the tab stays on screen while its page is hidden.
        attachWidget(NeoScript.instance, tabSettings);
        GenericLabel icSName = new GenericLabel("[Script] name:");
        icSName.setScale(0.5f);
        icSName.setX(10).setY(25).setWidth(0).setHeight(0);
        add(icSName, settingsWidgets);

        // Disabled dummy field sharing the corner of scriptName; the real field below is drawn
        // with fully transparent border and fill colours.
        scriptNameDummy = new GenericTextField();
        scriptNameDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        scriptNameDummy.setX(10).setY(35).setWidth(50).setHeight(6);
        add(scriptNameDummy, settingsWidgets);

        scriptName = new GenericTextField();
        scriptName.setText(ic.scriptName);
        scriptName.setX(10).setY(35).setWidth(180).setHeight(12);
        // Input is capped at 16 characters, the same cap used by the other two editable fields on
        // this page.
        scriptName.setMaximumCharacters(16).setPriority(RenderPriority.High);
        scriptName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(scriptName, settingsWidgets);

        GenericLabel icLDb = new GenericLabel("Database:");
        icLDb.setScale(0.5f);
        icLDb.setX(10).setY(50).setWidth(0).setHeight(0);
        add(icLDb, settingsWidgets);

        icDbDummy = new GenericTextField();
        icDbDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        icDbDummy.setX(10).setY(60).setWidth(50).setHeight(6);
        add(icDbDummy, settingsWidgets);

        icDb = new GenericTextField();
        // A table of "default" is shown as an empty field, and saving an empty field writes
        // "default" back, so the round trip keeps the value.
        icDb.setText(ic.table.equals("default") ? "" : ic.table);
        icDb.setX(10).setY(60).setWidth(180).setHeight(12);
        icDb.setMaximumCharacters(16).setPriority(RenderPriority.High);
        icDb.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(icDb, settingsWidgets);

        icDbPrivate = new GenericCheckBox("Private");
        icDbPrivate.setX(65).setY(60).setWidth(100).setHeight(10);
        icDbPrivate.setChecked(ic.privateTable).setTooltip("Use a database based on the owners name");
        add(icDbPrivate, settingsWidgets);

        GenericLabel icFName = new GenericLabel("Database field name:");
        icFName.setScale(0.5f);
        icFName.setX(10).setY(75).setWidth(0).setHeight(0);
        add(icFName, settingsWidgets);

        fieldNameDummy = new GenericTextField();
        // The field-name dummy and its field start out hidden, unlike the other fields on this
        // page.
        fieldNameDummy.setEnabled(false).setPriority(RenderPriority.Highest).setVisible(false);
        fieldNameDummy.setX(10).setY(85).setWidth(50).setHeight(6);
        add(fieldNameDummy, settingsWidgets);

        fieldName = new GenericTextField();
        fieldName.setText(ic.name);
        fieldName.setX(10).setY(85).setWidth(180).setHeight(12);
        fieldName.setMaximumCharacters(16).setPriority(RenderPriority.High).setVisible(false);
        fieldName.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(fieldName, settingsWidgets);

        icSave = new GenericButton("Save Settings");
        icSave.setX(20).setY(100).setWidth(30).setHeight(8);
        add(icSave, settingsWidgets);

        // The whole page starts hidden until the Settings tab is clicked.
        setVisible(settingsWidgets, false);
    }

    @Override
    public void onButtonClick(Button button) {
        // The base handler runs first; the checks below then handle the Settings tab alongside the
        // four inherited tabs.
        super.onButtonClick(button);
        // Any inherited tab re-enables Settings and hides this page.
        if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
            tabSettings.setEnabled(true);
            setVisible(settingsWidgets, false);
        }
        // Selecting Settings disables its own button, re-enables the others and shows only this
        // page's widgets.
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
            ICTouch ic = (ICTouch) this.ic;
            // The script name and field name are stored exactly as typed, empty text included.
            ic.scriptName = scriptName.getText();
            // For example, clearing the database field and saving stores "default", while typing
            // "shop" stores "shop".
            ic.table = icDb.getText().length() == 0 ? "default" : icDb.getText();
            ic.privateTable = icDbPrivate.isChecked();
            ic.name = fieldName.getText();
            ic.updateSign();
        }
    }
}

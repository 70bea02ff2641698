package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICVelocity;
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

public class GuiICVelocity extends GuiICGeneric {
    GenericButton tabSettings;
    ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();
    GenericTextField xDummy;
    GenericTextField x;
    GenericTextField yDummy;
    GenericTextField y;
    GenericTextField zDummy;
    GenericTextField z;
    GenericButton icSave;

    public GuiICVelocity(Player p, ICVelocity ic) {
        super(p, ic);
        tabSettings = new GenericButton("Settings");
        tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
        // Attached outside settingsWidgets, so it stays on screen when the rest of the page is
        // hidden.
        attachWidget(NeoScript.instance, tabSettings);
        
        GenericLabel xL = new GenericLabel("X component:");
        xL.setScale(0.5f);
        xL.setX(10).setY(25).setWidth(0).setHeight(0);
        add(xL, settingsWidgets);

        // Disabled dummy at the same corner as the x field, which has transparent border and fill
        // colours; the y and z pairs repeat this layout 25 units lower each.
        xDummy = new GenericTextField();
        xDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        xDummy.setX(10).setY(35).setWidth(50).setHeight(6);
        add(xDummy, settingsWidgets);

        x = new GenericTextField();
        // Components are shown by string concatenation of the stored values.
        x.setText("" + ic.vx);
        x.setX(10).setY(35).setWidth(180).setHeight(12);
        x.setMaximumCharacters(16).setPriority(RenderPriority.High);
        x.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(x, settingsWidgets);
        
        GenericLabel yL = new GenericLabel("Y component:");
        yL.setScale(0.5f);
        yL.setX(10).setY(50).setWidth(0).setHeight(0);
        add(yL, settingsWidgets);

        yDummy = new GenericTextField();
        yDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        yDummy.setX(10).setY(60).setWidth(50).setHeight(6);
        add(yDummy, settingsWidgets);

        y = new GenericTextField();
        y.setText("" + ic.vy);
        y.setX(10).setY(60).setWidth(180).setHeight(12);
        y.setMaximumCharacters(16).setPriority(RenderPriority.High);
        y.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(y, settingsWidgets);
        
        GenericLabel zL = new GenericLabel("Z component:");
        zL.setScale(0.5f);
        zL.setX(10).setY(75).setWidth(0).setHeight(0);
        add(zL, settingsWidgets);

        zDummy = new GenericTextField();
        zDummy.setEnabled(false).setPriority(RenderPriority.Highest);
        zDummy.setX(10).setY(85).setWidth(50).setHeight(6);
        add(zDummy, settingsWidgets);

        z = new GenericTextField();
        z.setText("" + ic.vz);
        z.setX(10).setY(85).setWidth(180).setHeight(12);
        z.setMaximumCharacters(16).setPriority(RenderPriority.High);
        z.setBorderColor(new Color(0, 0, 0, 0)).setFieldColor(new Color(0, 0, 0, 0));
        add(z, settingsWidgets);

        icSave = new GenericButton("Save Settings");
        icSave.setX(20).setY(100).setWidth(30).setHeight(8);
        add(icSave, settingsWidgets);

        // Page hidden until Settings is chosen.
        setVisible(settingsWidgets, false);
    }

    @Override
    public void onButtonClick(Button button) {
        // Base handling runs before the Settings checks.
        super.onButtonClick(button);
        // An inherited tab hides this page and re-enables Settings.
        if (button.equals(tabDocs) || button.equals(tabExamples) || button.equals(tabAdmins) || button.equals(tabPerms)) {
            tabSettings.setEnabled(true);
            setVisible(settingsWidgets, false);
        }
        // Settings turns itself off, turns the others back on and shows only this page.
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
            ICVelocity ic = (ICVelocity) this.ic;
            // Each component is parsed from its own field and stored before the next one is read.
            ic.vx = Parser.toDouble(x.getText());
            ic.vy = Parser.toDouble(y.getText());
            ic.vz = Parser.toDouble(z.getText());
            
            // Fields are refilled from the stored values, so what the player sees afterwards is
            // exactly what the IC holds rather than the raw typed text.
            x.setText("" + ic.vx);
            y.setText("" + ic.vy);
            z.setText("" + ic.vz);
            // The sign is refreshed only after all three components are set.
            ic.updateSign();
        }
    }
}

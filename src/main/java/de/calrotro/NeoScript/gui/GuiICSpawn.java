/*
 * Adds a Settings tab to the generic IC GUI for a spawn IC, where a creature is chosen from a
 * fixed combo-box list. The constructor shows the IC's current mob in its canonical spelling and
 * hides the tab. onButtonClick switches tabs like the other IC panels and, on Save, writes the
 * selected creature to the IC and refreshes its sign. onComboBoxSelectionChanged mirrors the
 * selection into the box's text.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.IC.ICSpawn;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Button;
import org.getspout.spoutapi.gui.GenericButton;
import org.getspout.spoutapi.gui.GenericComboBox;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.Widget;

public class GuiICSpawn extends GuiICGeneric {
	
	GenericButton tabSettings;
	
	ArrayList<Widget> settingsWidgets = new ArrayList<Widget>();

	GenericComboBox creature;
	
	GenericButton icSave;
	
	public GuiICSpawn(Player p, ICSpawn ic) {
		super(p, ic);
		
		tabSettings = new GenericButton("Settings");
		tabSettings.setX(185).setY(5).setWidth(40).setHeight(8);
		// Kept out of settingsWidgets, so the tab button stays visible when the tab content is
		// hidden.
		attachWidget(NeoScript.instance, tabSettings);
		
		
		GenericLabel creatureL = new GenericLabel("Creature:");
		creatureL.setScale(0.5f);
		creatureL.setX(10).setY(25).setWidth(0).setHeight(0);
		add(creatureL, settingsWidgets);
		
		creature = new EventComboBox();
		// The default display text applies when ic.mob matches no entry in the list below. In that
		// case the box shows "Blaze" while the IC itself keeps its own mob.
		creature.setText("Blaze");
		ArrayList<String> mobs = new ArrayList<String>();
		mobs.add("Blaze");
		mobs.add("CaveSpider");
		mobs.add("Chicken");
		mobs.add("Cow");
		mobs.add("Creeper");
		mobs.add("EnderDragon");
		mobs.add("Enderman");
		mobs.add("Ghast");
		mobs.add("Giant");
		mobs.add("LavaSlime");
		mobs.add("MushroomCow");
		mobs.add("Ozelot");
		mobs.add("Pig");
		mobs.add("PigZombie");
		mobs.add("Sheep");
		mobs.add("Silverfish");
		mobs.add("Skeleton");
		mobs.add("Slime");
		mobs.add("Snowman");
		mobs.add("Spider");
		mobs.add("Squid");
		mobs.add("Villager");
		mobs.add("VillagerGolem");
		mobs.add("Wolf");
		mobs.add("Zombie");
		// The match ignores case, but the list's spelling is what gets displayed. An IC mob of
		// "cow", for instance, is shown as "Cow".
		for (String mob : mobs)
			if (mob.equalsIgnoreCase(ic.mob))
				creature.setText(mob);
		creature.setItems(mobs);
		creature.setX(10).setY(35).setWidth(30).setHeight(8);
		add(creature, settingsWidgets);
		
		icSave = new GenericButton("Save Settings");
		icSave.setX(20).setY(50).setWidth(30).setHeight(8);
		add(icSave, settingsWidgets);
		
		// Settings start hidden until the Settings tab is clicked.
		setVisible(settingsWidgets, false);
	}
	
	@Override
	public void onButtonClick(Button button) {
		
		super.onButtonClick(button);
		
		// Switching to a base tab makes Settings clickable again and hides its widgets.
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
			ICSpawn spawnIC = (ICSpawn) ic;
			
			// The mob changes only when an item is actually selected; the displayed text alone is
			// never saved.
			if (creature.getSelectedItem() != null) spawnIC.mob = creature.getSelectedItem();
			
			spawnIC.updateSign();
		}
		
	}
	
	@Override
	public void onComboBoxSelectionChanged(GenericComboBox box, int pos, String text) {
		if (box.equals(creature)) {
			// Keeps the collapsed box's text matching the newly selected item.
			creature.setText(creature.getSelectedItem());
		}
	}
	
}

package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICTouch;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class ICTouch extends IC {

	/**
	 * Matched by location only, whatever block is there.
	 */
	public Block button;
	public String name;
	public String scriptName;
	public String table;
	public boolean privateTable;

	public ICTouch() {
		type = "Touch";
	}

	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		name = lines[1];
		scriptName = lines[2];
		table = lines[3];
		if(hasFlag(table,"P~")) {
			table = table.replace("P~","");
			privateTable = true;
		}
		else privateTable = false;
		// After init the table name is never empty, so the length check in debug only matters if
		// the field is changed later.
		if(table.length()==0)
			table = "default";
		button = sign.getRelative(chipDirection, 2);
		setValid();
	}

	public void debug(CommandSender sender) {
		String _name;
		if(name.length() > 0)
			_name = ChatColor.GREEN+name;
		else
			_name = ChatColor.RED+"not set";
		sender.sendMessage(ChatColor.AQUA+"Name: "+_name);
		String status = ChatColor.RED+" [not found]";
		// When several scripts share the name, the status reflects the last one in Main.ics; with
		// none it stays "[not found]".
		if(scriptName.length() > 0) {
			_name = ChatColor.WHITE+scriptName;
			for(IC ic : Main.ics) {
				if(!(ic instanceof ICScript)) continue;
				ICScript script = (ICScript)ic;
				if(!script.name.equals(scriptName)) continue;
				if(script.isPrivate && !script.isAdmin(owner))
					status = ChatColor.RED+" [not accessible]";
				else
					status = ChatColor.GREEN+" [accessible]";
			}
		}
		else {
			_name = ChatColor.RED+" [not set]";
			status = "";
		}
		sender.sendMessage(ChatColor.AQUA+"Script: "+_name+status);
		sender.sendMessage(ChatColor.AQUA+"Data table: "+ChatColor.GREEN+table+ChatColor.WHITE+((table.length()>0)?(privateTable?" [Private]":" [Public]"):""));
	}

	public void onLeftClickBlock(Player player,Block block) {
		if(!button.getLocation().equals(block.getLocation())) return;
		// Scope is the owner name or "public", then ".", then the table, e.g. a public "default"
		// table gives "public.default"; it is set before any script runs so scripts can read the
		// clicker.
		Parser.setVariable(name,(privateTable?owner:"public")+"."+table,player.getName());
		if(scriptName.length()>0)
			for(IC ic : Main.ics) {
				if(!(ic instanceof ICScript)) continue;
				ICScript script = (ICScript)ic;
				if(!script.name.equals(scriptName)) continue;
				if(!script.isPrivate || script.isAdmin(owner))
					script.execute();
			}
	}

	public void onRightClickBlock(Player player,Block block) {
		// Right-clicks on anything but the sign itself are treated as left clicks, which ignore
		// blocks other than the button.
		if(block.getLocation().equals(sign.getLocation())) {
			if(isAdmin(player.getName())) {
				if(SpoutManager.getPlayer(player).isSpoutCraftEnabled())
					new GuiICTouch(player,this);
				else
					player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
			else
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
		}
		else
			onLeftClickBlock(player,block);
	}

	/**
	 * Restores the "P~" marker on the table line; button is not recomputed here.
	 */
	public void updateSign() {
		setLine(1,name);
		setLine(2,scriptName);
		setLine(3,(privateTable?"P~":"")+table);
	}

}

package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICChat;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;

public class ICChat extends IC {

	public Block listenBlock;
	public String name, scriptName, table;
	public boolean privateTable;
	
	public ICChat() {
		type = "Chat";
	}
	
	@Override
	public void init(Block block, String lines[], String creator) {
		owner = creator;
		setMeta(block);
		name = lines[1];
		scriptName = lines[2];
		table = lines[3];
		// Every "P~" is removed, so "P~chat" becomes table "chat", and an empty remainder becomes
		// "default".
		if(hasFlag(table, "P~")) {
			table = table.replace("P~", "");
			privateTable = true;
		} else {
			privateTable = false;
		}
		if(table.length() == 0)
			table = "default";
		// The block directly above the block the sign is attached to.
		listenBlock = sign.getRelative(chipDirection).getRelative(BlockFace.UP);
		setValid();
	}
	
	@Override
    public void onRightClickBlock(Player player, Block block) {
		if(block.getLocation().equals(sign.getLocation())) {
			if(isAdmin(player.getName())) {
	   			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
	   				new GuiICChat(player, this);
	   			} else {
	   				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
	   			}
	   		} else {
	   			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	   		}
		}
	}
	
	@Override
	public void debug(CommandSender sender) {
		String dname;
		String dnamefound = ChatColor.RED + " [not found]";
		if(name.length() > 0) {
			dname = ChatColor.GREEN + name;
		} else {
			dname = ChatColor.RED + "not set";
		}
		sender.sendMessage(ChatColor.AQUA + "Name: " + dname);
		if(scriptName.length() > 0) {
			dname = ChatColor.WHITE + scriptName;
			// Checks every IC, so when several scripts share the name, the last one found sets the
			// status shown.
			for(IC ic : Main.ics) {
				if(ic instanceof ICScript) {
					ICScript script = (ICScript)ic;
					if(script.name.equals(scriptName)) {
						if(script.isPrivate && !script.isAdmin(owner)) {
							dnamefound = ChatColor.RED + " [not accessible]";
						} else {
							dnamefound = ChatColor.GREEN + " [accessible]";
						}
					}
				}
			}
		} else {
			dnamefound = "";
			dname = ChatColor.RED + " [not set]";
		}
		sender.sendMessage(ChatColor.AQUA + "Script: " + dname + dnamefound);
		sender.sendMessage(ChatColor.AQUA + "Data table: " + ChatColor.GREEN + table + ChatColor.WHITE + ((table.length() > 0) ? (privateTable ? " [Private]" : " [Public]") : ""));
	}
	
	public void trigger(String text) {
		if(name.length() > 0) {
			// The scope is "<owner>.<table>" for a private table and "public.<table>" otherwise;
			// for example, table "chat" gives "public.chat".
			Parser.setVariable(name, (privateTable ? owner : "public") + "." + table, text);
		}
		if(scriptName.length() > 0) {
			for(IC ic : Main.ics) {
				if(ic instanceof ICScript) {
					ICScript script = (ICScript)ic;
					// Runs every script with this name, except private ones whose admins do not
					// include this IC's owner.
					if(script.name.equals(scriptName) && (!script.isPrivate || script.isAdmin(owner)))
						script.execute();
				}
			}
		}
	}
	
	public void updateSign() {
		setLine(1, name);
		setLine(2, scriptName);
		setLine(3, (privateTable ? "P~" : "") + table);
	}
	
}

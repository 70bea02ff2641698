/*
 * Broadcasts redstone edges from a sign to every receiver IC with the same name. init takes the
 * name from the sign's second line and watches three blocks: behind the sign and to its left and
 * right. A wire change on one of them that turns power on or off calls raise on each matching
 * ICRecv with the owner and the new state. debug counts the matching receivers, split by whether
 * this owner is allowed to reach them.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.gui.GuiICSend;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.spoutapi.SpoutManager;

public class ICSend extends IC {
	
	private ArrayList<Block> inputs;
	public String name;
	
	public ICSend() {
		type = "Send";
	}
	
	@Override
	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		setMeta(sign);
		name = lines[1];
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection, -1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));
		setValid(name.length() > 0);
	}
	
	@Override
	public void debug(CommandSender sender) {
		String dname;
		if (name.length() > 0) {
			dname = ChatColor.GREEN + name;
		} else {
			dname = ChatColor.RED + "not set";
		}
		sender.sendMessage(ChatColor.AQUA + "Name: " + dname);
		int accessible = 0;
		int inaccessible = 0;
		for (IC ic : Main.ics) {
			if (!(ic instanceof ICRecv)) continue;
			ICRecv recvIC = (ICRecv) ic;
			if (recvIC.name.equals(name)) {
				// A private receiver counts as inaccessible unless this sender's owner is one of
				// its admins.
				if (recvIC.isPrivate && !recvIC.isAdmin(owner)) {
					inaccessible++;
					continue;
				}
				accessible++;
			}
		}
		String dcount;
		if (accessible == 0) {
			dcount = ChatColor.RED + "none accessible";
		} else {
			dcount = ChatColor.GREEN + "" + accessible + " accessible";
		}
		if (inaccessible == 0) {
			dcount += ChatColor.WHITE + ", " + ChatColor.GREEN + "none inaccessible";
		} else {
			dcount += ChatColor.WHITE + ", " + ChatColor.RED + "" + inaccessible + " inaccessible";
		}
		sender.sendMessage(ChatColor.AQUA + "Receivers: " + dcount);
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		int newCurrent = event.getNewCurrent();
		Block b = event.getBlock();
		// Changes where power stays on, such as 5 to 10, are dropped, so only changes to or from 0
		// propagate; an unnamed sender sends nothing.
		if (name.length() == 0 || !isInput(b) || (event.getOldCurrent() != 0 && newCurrent != 0) || b.getType() != Material.REDSTONE_WIRE) return;
		
		for (IC ic : Main.ics) {
			if (!(ic instanceof ICRecv)) continue;
			ICRecv recv = (ICRecv) ic;
			if (recv.name.equals(name)) {
				recv.raise(owner, newCurrent > 0);
			}
		}
	}
	
	@Override
	public void onRightClickBlock(Player player, Block block) {
		if (!block.getLocation().equals(sign.getLocation())) return;
		if (isAdmin(player.getName())) {
			if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
				new GuiICSend(player, this);
			} else {
				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
		} else {
			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
		}
	}
	
	protected boolean isInput(Block b) {
		for (Block input : inputs) {
			if (input.getLocation().equals(b.getLocation())) return true;
		}
		return false;
	}
	
	public void updateSign() {
		// An empty name makes the IC invalid and, through the name check on redstone changes,
		// silent.
		setLine(1, name);
		setValid(name.length() > 0);
	}
	
}

/*
 * Drives an output two blocks out along the chip direction from up to three inputs: behind the
 * sign and to its left and right. A redstone change on an input schedules run on the main thread.
 * run then recomputes the output from the current block power instead of from the event values.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.gui.GuiICGeneric;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICAnd extends IC implements Runnable {
	
	private Block output;
	private ArrayList<Block> inputs;
	
	public ICAnd() {
		type = "And";
	}

	@Override
	public void init(Block block, String lines[], String creator) {
		owner = creator;
		setMeta(block);
		output = block.getRelative(chipDirection, 2);
		inputs = new ArrayList<Block>();
		inputs.add(block.getRelative(chipDirection, -1));
		inputs.add(block.getRelative(rotateLeft(chipDirection)));
		inputs.add(block.getRelative(rotateRight(chipDirection)));
		setValid();
	}
	
	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		if(isInput(event.getBlock()))
			NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, this);
	}
	
	@Override
    public void onRightClickBlock(Player player, Block block) {
		if(block.getLocation().equals(sign.getLocation())) {
			if(isAdmin(player.getName())) {
	   			if(SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
	   				new GuiICGeneric(player, this);
	   			} else {
	   				player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
	   			}
	   		} else {
	   			player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	   		}
		}
	}

	@Override
	public void run() {
		boolean power = true;
		int active = 0;
		for(Block block : inputs) {
			// Inputs that are not redstone wire are skipped rather than counted as unpowered.
			if(block.getType() == Material.REDSTONE_WIRE) {
				active++;
				if(block.getBlockPower() == 0) {
					power = false;
				}
			}
		}
		// On only when at least two inputs are wire and every wire has power; two powered wires
		// plus one non-wire block gives on, and a single powered wire gives off.
		if(active > 1 && power) {
			setLever(output, true);
		} else {
			setLever(output, false);
		}
	}

	protected boolean isInput(Block block) {
		for(Block check : inputs) {
			if(check.getLocation().equals(block.getLocation()))
				return true;
		}
		return false;
	}
}

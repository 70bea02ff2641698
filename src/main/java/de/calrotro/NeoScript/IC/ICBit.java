/*
 * Works as a set/reset latch on an output two blocks out along the chip direction. A rising input
 * on the rotateLeft side turns the output on, and one on the rotateRight side turns it off.
 */
package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.gui.GuiICGeneric;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICBit extends IC {
	
	private Block output, input0, input1;
	
	public ICBit() {
		type = "Bit";
	}
	
	@Override
	public void init(Block block, String lines[], String creator) {
		owner = creator;
		setMeta(block);
		output = block.getRelative(chipDirection, 2);
		input0 = block.getRelative(rotateLeft(chipDirection));
		input1 = block.getRelative(rotateRight(chipDirection));
		setValid();
	}
	
	@Override
    public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		// An old current of 0 marks the rising edge, so switching an input off leaves the output
		// unchanged.
		if(event.getBlock().getLocation().equals(input0.getLocation()) && event.getOldCurrent() == 0) {
			setLever(output, true);
		}
		if(event.getBlock().getLocation().equals(input1.getLocation()) && event.getOldCurrent() == 0) {
			setLever(output, false);
		}
	}
	
	@Override
    public void onRightClickBlock(Player player, Block block) {
		// Only clicks on the sign itself do anything, and the settings screen opens only for the
		// owner or an admin who has SpoutCraft.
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
}

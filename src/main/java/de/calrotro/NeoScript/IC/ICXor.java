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
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * XOR gate: the output lever is on when an odd number of wired inputs is powered.
 */
public class ICXor extends IC implements Runnable {
	private Block output;
	private ArrayList<Block> inputs;

	public ICXor() {
		this.type = "Xor";
	}

	@Override
	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		
		setMeta(sign);

		// Output is two blocks ahead of the sign in chipDirection.
		output = sign.getRelative(chipDirection, 2);
		
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection, -1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));
		
		setValid();
	}

	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		if (isInput(event.getBlock())) {
			// Evaluation runs as a sync task, so inputs are read on a later tick and not inside
			// the event.
			NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, this);
		}
	}

	public void onRightClickBlock(Player player, Block block) {
		if (block.getLocation().equals(sign.getLocation()))
			if (isAdmin(player.getName())) {
				SpoutPlayer splayer = SpoutManager.getPlayer(player);
				if (splayer.isSpoutCraftEnabled())
					new GuiICGeneric(player, this);
				else
					player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
			else {
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
	}


	@Override
	public void run() {
		// Only inputs that currently hold redstone wire take part. Blocks without wire are left
		// out of the count.
		ArrayList<Block> wiredInputs = new ArrayList<Block>();
		for (Block block :inputs)
			if (block.getType() == Material.REDSTONE_WIRE)
				wiredInputs.add(block);
		
		// A single wired input passes through, and none turns the lever off.
		if (wiredInputs.size() < 2) {
			setLever(output, wiredInputs.size() == 1 && wiredInputs.get(0).getBlockPower() != 0);
			return;
		}
		int power0 = wiredInputs.get(0).getBlockPower();
		int power1 = wiredInputs.get(1).getBlockPower();
		
		// If exactly two inputs carry redstone wire:
		//  if both of them are the same, output block's power goes off
		//  if they differ, output power goes on
		Boolean value = false;
		if (wiredInputs.size() == 2)
			value = (power0 != 0) ^ (power1 != 0);
		
		// If there are three of them, output power goes on
		// when an odd number of them is powered
		if (wiredInputs.size() == 3)
			 value = (((power0 != 0) ^ (power1 != 0)) ^ (wiredInputs.get(2).getBlockPower() != 0)) ? true : false;
		
		setLever(output, value);
	}
	
	/**
	 * Compared by location, so a Block from the event matches a stored one at the same place.
	 */
	protected boolean isInput(Block block) {
		for (Block test :inputs)
			if (test.getLocation().equals(block.getLocation()))
				return true;
		return false;
	}
	
}

package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICRand;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICRand extends IC {
	private Block output;
	private ArrayList<Block> inputs;
	public int percentage;

	public ICRand() {
		super();
		type = "Rand";
	}

	@Override
	public void init(Block sign, String[] lines, String player) {
		owner = player;
		setMeta(sign);
		percentage = Parser.toInt(lines[1]);
		// Any value outside 1–99, including 0, becomes 50 and is written back, so the sign value
		// can never pin the output always on or always off.
		if (percentage < 1 || percentage > 99) {
			percentage = 50;
			setLine(1, percentage + "");
		}

		output = sign.getRelative(chipDirection, 2);
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection, -1));
		inputs.add(sign.getRelative(super.rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(super.rotateRight(chipDirection)));

		setValid();
	}

	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Block b = event.getBlock();
		if (isInput(b) && event.getOldCurrent() == 0 && b.getType() == Material.REDSTONE_WIRE) {
			// nextInt(100) yields 0–99. With percentage 30, the 30 rolls 0–29 turn the lever on
			// and the other 70 turn it off.
			if (new Random().nextInt(100) < percentage) {
				setLever(output, true);
			} else {
				setLever(output, false);
			}
		}
	}

	@Override
	public void onRightClickBlock(Player player, Block block) {
	   if (!block.getLocation().equals(sign.getLocation())) {
           return;
       }
       if (this.isAdmin(player.getName()))
       {
           if (SpoutManager.getPlayer(player).isSpoutCraftEnabled()) {
               new GuiICRand(player, this);
	       } else
               player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
       } else
           player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	protected boolean isInput(Block block) {
		for (Block b : inputs) {
            if (b.getLocation().equals(block.getLocation())) {
                return true;
            }
        }
		return false;
	}

	public void updateSign() {
		setLine(1, percentage + "");
	}
}

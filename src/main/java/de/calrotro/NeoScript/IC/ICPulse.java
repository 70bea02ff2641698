package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICPulse;

import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;

public class ICPulse extends IC {
	protected Block output;
	protected ArrayList<Block> inputs;
	public int ticks;
	public int pulse;
	public int offTicks;

	public ICPulse() {
		super();
		type = "Pulse";
	}

	@Override
	public void init(Block sign, String[] lines, String player) {
		owner = player;
		setMeta(sign);
		// The output is two blocks ahead of the sign in chipDirection. The inputs are the block
		// one behind the sign and the blocks to its left and right.
		output = sign.getRelative(chipDirection, 2);
		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection, -1));
		inputs.add(sign.getRelative(super.rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(super.rotateRight(chipDirection)));

		ticks = Parser.toInt(lines[1]);
		// Only exactly 0 is replaced. The default is written back so the sign shows the value in
		// use.
		if (ticks == 0) {
			ticks = 20;
			setLine(1, ticks + "");
		}

		pulse = Parser.toInt(lines[2]);
		if (pulse == 0) {
			pulse = 1;
			setLine(2, pulse + "");
		}

		offTicks = Parser.toInt(lines[3]);
		if (offTicks == 0) {
			offTicks = 20;
			setLine(3, offTicks + "");
		}

		setValid();
	}

	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Block b = event.getBlock();
		// Acts only on a wire among the inputs whose current was 0 before the change, which is the
		// rising edge. Falling edges are ignored.
		if (!isInput(b) || event.getOldCurrent() != 0 || b.getType() != Material.REDSTONE_WIRE) {
            return;
        }
		// Pulse i switches on at i*(ticks+offTicks) and off ticks later. With ticks 20, pulse 3
		// and offTicks 20, it is on at 0, 40 and 80 and off at 20, 60 and 100.
		for (int i = 0; i < pulse; i++) {
			NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
				@Override
				public void run() {
					setLever(output, true);
				}
			}, i * (ticks + offTicks));

			NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
				@Override
				public void run() {
					setLever(output, false);
				}
			}, i * (ticks + offTicks) + ticks);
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
               new GuiICPulse(player, this);
	       } else
               player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
       } else
           player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
	}

	/**
	 * Compares locations rather than Block objects, so a separately obtained block at the same
	 * position still matches.
	 */
	protected boolean isInput(Block block) {
		for (Block input : inputs) {
            if (input.getLocation().equals(block.getLocation())) {
                return true;
            }
        }
		return false;
	}

	public void updateSign() {
		setLine(1, ticks + "");
		setLine(2, pulse + "");
		setLine(3, offTicks + "");
	}
}

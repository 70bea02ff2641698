package de.calrotro.NeoScript.IC;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICVelocity;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.util.Vector;
import org.getspout.commons.ChatColor;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class ICVelocity extends IC {
	private ArrayList<Block> inputs;
	private Block velBlock;
	public double vx, vy, vz;

	public ICVelocity() {
		this.type = "Velocity";
	}

	@Override
	public void init(Block sign, String[] lines, String owner) {
		this.owner = owner;
		
		setMeta(sign);

		vx = Parser.toDouble(lines[1]);
		vy = Parser.toDouble(lines[2]);
		vz = Parser.toDouble(lines[3]);

		inputs = new ArrayList<Block>();
		inputs.add(sign.getRelative(chipDirection, -1));
		inputs.add(sign.getRelative(rotateLeft(chipDirection)));
		inputs.add(sign.getRelative(rotateRight(chipDirection)));

		velBlock = sign.getRelative(chipDirection, 1).getRelative(BlockFace.UP);

		setValid();
	}

	@Override
	public void onBlockRedstoneChange(BlockRedstoneEvent event) {
		Block b = event.getBlock();
		if (!isInput(event.getBlock()) || b.getType() != Material.REDSTONE_WIRE)
			return;
		// Only a change starting from zero current fires, so a wire that stays powered while its
		// strength changes launches nobody.
		if (event.getOldCurrent() == 0) {
			for (Player p : NeoScript.server.getOnlinePlayers()) {
				Location velBlockLoc = velBlock.getLocation();

				Location pLoc = p.getLocation();

				Location feetLoc = new Location(pLoc.getWorld(), pLoc.getBlockX(), pLoc.getBlockY(), pLoc.getBlockZ());
				// Positions are floored to block coordinates, so a player matches when standing
				// inside the target block or on top of it.
				Location belowLoc = new Location(pLoc.getWorld(), pLoc.getBlockX(), pLoc.getBlockY() - 1, pLoc.getBlockZ());

				if (feetLoc.equals(velBlockLoc) || belowLoc.equals(velBlockLoc)) {
					velocity(p);
				}
			}
		}
	}

	public void onRightClickBlock(Player player, Block block) {
		if (block.getLocation().equals(sign.getLocation()))
			if (isAdmin(player.getName())) {
				SpoutPlayer splayer = SpoutManager.getPlayer(player);
				if (splayer.isSpoutCraftEnabled())
					new GuiICVelocity(player, this);
				else
					player.sendMessage(ChatColor.RED + "You need SpoutCraft in order to administrate this IC");
			}
			else {
				player.sendMessage(ChatColor.RED + "You are not the owner or an admin of this IC");
			}
	}

	private void velocity(Player p) {
		p.setVelocity(new Vector(vx, vy, vz));
	}

	protected boolean isInput(Block block) {
		for (Block test : inputs)
			if (test.getLocation().equals(block.getLocation()))
				return true;
		return false;
	}

	public void updateSign() {
		// Doubles print in Java's default form, so 2 becomes "2.0" on the sign.
		setLine(1, vx+"");
		setLine(2, vy+"");
		setLine(3, vz+"");
	}
}

/*
 * Copies a box of blocks to another place and counts its volume against the set-block limit.
 * Coordinates pass through getX and getZ, each of which takes the given x and z together. The
 * range check covers both source corners and both target corners before a single main-thread task
 * copies the box block by block.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * {Copy(x1, y1, z1, x2, y2, z2, px, py, pz)} IF(PERM.BLOCK) Copies a part of
 * the world
 * 
 */
public class FuncCopy extends Func
{
	public FuncCopy()
	{
		type = "Copy";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(9, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.block")) return null;
		final int x1 = getX((ICScript) ic, toInt(params.get(0)), toInt(params.get(2)));
		final int y1 = toInt(params.get(1));
		final int z1 = getZ((ICScript) ic, toInt(params.get(0)), toInt(params.get(2)));
		final int x2 = getX((ICScript) ic, toInt(params.get(3)), toInt(params.get(5)));
		final int y2 = toInt(params.get(4));
		final int z2 = getZ((ICScript) ic, toInt(params.get(3)), toInt(params.get(5)));
		final int px = getX((ICScript) ic, toInt(params.get(6)), toInt(params.get(8)));
		final int py = toInt(params.get(7));
		final int pz = getZ((ICScript) ic, toInt(params.get(6)), toInt(params.get(8)));
		// The volume is computed in double: x1 = 0, x2 = 2, y1 = y2 = 1 and z from 0 to 3 give 3 *
		// 1 * 4 = 12 blocks.
		double countBlocks = ((double) Math.max(x1, x2) - Math.min(x1, x2) + 1)
				* ((double) Math.max(y1, y2) - Math.min(y1, y2) + 1)
				* ((double) Math.max(z1, z2) - Math.min(z1, z2) + 1);
		// check for max blocks
		parser.top.setBlocks += countBlocks;
		// Unlike BSet, this adds to the top-level parser's counter, and an exceeded limit returns
		// an empty result rather than null.
		if (parser.top.setBlocks > setBlockMax
				&& !ic.hasPermission("NeoScript.Script.ignoreSetBlockMax"))
		{ // limit exceeded
			parser.printError("can't set " + parser.top.setBlocks,
					"allowed are " + setBlockMax, "{" + type
							+ "} Set block limit of " + setBlockMax + " exceeded.");
			return new Object[] {};
		}
		// check for radius: the source corners and the corners they are pasted to
		if (!inBlockRange(ic, "Set", x1, y1, z1, x2, y2, z2, px, py, pz, px + x2 - x1, py + y2 - y1,
				pz + z2 - z1))
			return null;
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable()
				{
					public void run()
					{
						for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
							for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
								for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
								{
									// set the block
									Block b = new Location(ic.sign.getWorld(), ic.sign.getX()
											+ x, ic.sign.getY() + y, ic.sign.getZ() + z)
											.getBlock();
									if (b == null)
									{
										parser.printError("Invalid block", "coordinates", "{"
												+ type + "} Invalid block coordinates");
										return;
									}
									// The copy stops at the first block below y = 5; blocks
									// already copied stay copied.
									if (b.getY() < 5)
									{
										parser.printError("can't set block", "y too low", "{"
												+ type + "} Cannnot set a block at y=" + y);
										return;
									}
									// The target is the source shifted by (px - x1, py - y1, pz -
									// z1) relative to the sign; with x1 = 2 and px = 10, source x
									// = 3 goes to 3 - 2 + 10 = 11.
									new Location(ic.sign.getWorld(), ic.sign.getX() + x - x1
											+ px, ic.sign.getY() + y - y1 + py, ic.sign.getZ()
											+ z - z1 + pz).getBlock().setTypeIdAndData(
											b.getTypeId(), b.getData(), true);
								}
					}
				});
		return new Object[] {};
	}
}

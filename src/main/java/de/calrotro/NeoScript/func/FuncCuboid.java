/*
 * Fills a box of blocks with one block type and data value. The box is given by two corner offsets
 * from the script's sign. The arguments are checked in order: count, permission, block id, the
 * running per-script block budget, then range. Only after all of these pass is the fill handed to
 * the server's main thread, so the call returns before any block changes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class FuncCuboid extends Func {
	public FuncCuboid() {
		this.type = "Cuboid";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(7, 8, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.block"))
			return null;

		// Each corner's X and Z come from getX and getZ. They are fed the first and third
		// arguments here, and the fourth and sixth for the second corner. Y is used as given.
		final int x1 = getX((ICScript) ic, toInt(args.get(0)),
				toInt(args.get(2)));
		final int y1 = toInt(args.get(1));
		final int z1 = getZ((ICScript) ic, toInt(args.get(0)),
				toInt(args.get(2)));

		final int x2 = getX((ICScript) ic, toInt(args.get(3)),
				toInt(args.get(5)));
		final int y2 = toInt(args.get(4));
		final int z2 = getZ((ICScript) ic, toInt(args.get(3)),
				toInt(args.get(5)));

		final int blockId = toInt(args.get(6));
		if (!isValidBlock(ic, blockId))
			return new Object[0];

		final byte data;
		if (args.size() == 8)
			data = (byte) toInt(args.get(7));
		else
			data = 0;

		// The volume is worked out in double so that large boxes cannot overflow int; corners
		// (0,0,0) and (2,1,-1) give 3 * 2 * 2 = 12 blocks.
		double countBlocks = ((double) Math.max(x1, x2) - Math.min(x1, x2) + 1)
				* ((double) Math.max(y1, y2) - Math.min(y1, y2) + 1)
				* ((double) Math.max(z1, z2) - Math.min(z1, z2) + 1);
		// The count is added to parser.top before the limit check, so a refused call still stays
		// in the running total.
		parser.top.setBlocks += countBlocks;
		if (parser.top.setBlocks > setBlockMax
				&& !ic.hasPermission("NeoScript.Script.ignoreSetBlockMax")) {
			parser.printError("can't set " + parser.top.setBlocks, "allowed are " + setBlockMax, "{" + type + "} Set block limit of " + setBlockMax + " exceeded.");
			return new Object[0];
		}

		if (!inBlockRange(ic, "Set", x1, y1, z1, x2, y2, z2))
			return null;

		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
					@Override
					public void run() {
						for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); ++x) {
							for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); ++y) {
								for (int z = Math.min(z1, z2); z <= Math.max(z1,
										z2); ++z) {
									Block b = new Location (ic.sign.getWorld(), ic.sign.getX() + x,
											ic.sign.getY() + y, ic.sign.getZ() + z).getBlock();
									if (b == null) {
										parser.printError("Invalid block", "coordinates", "{" + type
												+ "} Invalid block coordinates");
										return;
									}
									if (b.getY() < 5) {
										parser.printError("can't set block", "y too low", "{" + type + "} Cannnot set a block at y=" + y);
										return;
									}
									// An id of -1 keeps each block's type and changes only its
									// data.
									if (blockId != -1)
										b.setTypeIdAndData(blockId, data, true);
									else
										b.setData(data);
								}
							}
						}
					}
				});

		return new Object[0];
	}
}

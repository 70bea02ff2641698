/*
 * Replaces blocks of one type inside a box whose coordinates are relative to the script's sign.
 * The two corners are computed with getX and getZ, and the size of the box is charged against the
 * script's set-block budget. The block changes are scheduled to run later on the server's main
 * thread, so the call returns before any block changes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class FuncReplace extends Func {

	public FuncReplace() {
		type = "Replace";
	}

	@Override
	public Object[] execute(final IC ic, final ArrayList<Object> args) {
		if (!validArgCountB(8, 10, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.block"))
			return null;
		final int x1 = getX((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int y1 = toInt(args.get(1));
		final int z1 = getZ((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int x2 = getX((ICScript) ic, toInt(args.get(3)), toInt(args.get(5)));
		final int y2 = toInt(args.get(4));
		final int z2 = getZ((ICScript) ic, toInt(args.get(3)), toInt(args.get(5)));
		final int replaceId = toInt(args.get(6));
		// With ten arguments the layout is corners, replaceId, replaceData, blockId, data. With
		// eight it is corners, replaceId, blockId; replaceData -1 then matches any data value and
		// data is 0.
		final int replaceData = args.size() >= 9 ? toInt(args.get(7)) : -1;
		final int blockId = args.size() >= 9 ? toInt(args.get(8)) : toInt(args.get(7));
		final byte data = args.size() >= 9 ? (byte) toInt(args.get(9)) : 0;
		if (!isValidBlock(ic, blockId))
			return new Object[] {};
		// Computed in double so large boxes cannot overflow; corners (0,0,0) and (2,1,-1) give
		// 3*2*2 = 12 blocks.
		double countBlocks = ((double) Math.max(x1, x2) - Math.min(x1, x2) + 1)
				* ((double) Math.max(y1, y2) - Math.min(y1, y2) + 1)
				* ((double) Math.max(z1, z2) - Math.min(z1, z2) + 1);
		// The count adds to a running total on parser.top, so the limit applies to the total
		// accumulated across calls, not to this call alone.
		parser.top.setBlocks += countBlocks;
		if (parser.top.setBlocks > setBlockMax && !ic.hasPermission("NeoScript.Script.ignoreSetBlockMax")) {
			parser.printError("can't set " + parser.top.setBlocks, "allowed are " + setBlockMax, "{"
					+ type + "} Set block limit of " + setBlockMax + " exceeded.");
			return new Object[] {};
		}
		if (!inBlockRange(ic, "Set", x1, y1, z1, x2, y2, z2))
			return null;
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {

					@Override
					public void run() {

						for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
							for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
								for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
									Block b = new Location(ic.sign.getWorld(), ic.sign.getX() + x,
											ic.sign.getY() + y, ic.sign.getZ() + z).getBlock();
									if (b == null) {
										parser.printError("Invalid block", "coordinates", "{"
												+ type + "} Invalid block coordinates");
										return;
									}
									// Reaching a block below y=5 ends the whole task and leaves
									// the blocks already changed as they are.
									if (b.getY() < 5) {
										parser.printError("can't set block", "y too low", "{"
												+ type + "} Cannnot set a block at y=" + y);
										return;
									}
									// Only blocks of type replaceId are changed, and only those
									// with data replaceData unless that is -1. A blockId of -1
									// keeps the block's type and writes only the data value.
									if (b.getTypeId() == replaceId
											&& (replaceData == -1 || b.getData() == replaceData))
										if (blockId != -1)
											b.setTypeIdAndData(blockId, data, true);
										else
											b.setData(data);
								}
							}
						}
					}
				});
		return new Object[] {};
	}

}

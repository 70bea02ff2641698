/*
 * Places a block, or changes only its data value, at an offset from the script's sign. execute
 * checks arguments, permission, block id, the per-run set-block limit and range, then queues the
 * change as a synchronous server task. It therefore returns an empty result before the block
 * changes, and errors raised inside the task are printed later.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class FuncSet extends Func {

	public FuncSet() {
		type = "Set";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> args) {
		if(!validArgCount(4, 5, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.block"))
			return null;
		// x and z are each computed from both the first and the third argument through getX/getZ
		// for this script IC, while y is taken directly.
		final int x = getX((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int y = toInt(args.get(1));
		final int z = getZ((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int blockId = toInt(args.get(3));
		if(!isValidBlock(ic, blockId))
			return new Object[0];
		final byte data = args.size() == 5 ? (byte) toInt(args.get(4)) : 0;

		// The counter is raised before the check, so the call that first goes past setBlockMax is
		// itself refused.
		parser.top.setBlocks++;
		if(parser.top.setBlocks > setBlockMax && !ic.hasPermission("NeoScript.Script.ignoreSetBlockMax")) {
			parser.printError("can't set " + parser.top.setBlocks, "allowed are " + setBlockMax, "{" + type + "} Set block limit of " + setBlockMax + " exceeded.");
			return null;
		}
		if(!inBlockRange(ic, "Set", x, y, z))
			return null;
		NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
			public void run() {
				Block b = new Location(ic.sign.getWorld(), ic.sign.getX() + x, ic.sign.getY() + y, ic.sign.getZ() + z).getBlock();

				if(b == null) {
					parser.printError("Invalid block", "coordinates", "{" + type + "} Invalid block coordinates");
					return;
				}
				if(b.getY() < 5) {
					parser.printError("can't set block", "y too low", "{" + type + "} Cannnot set a block at y=" + y);
					return;
				}

				// A block id of -1 keeps the current type and writes only the data value.
				if(blockId != -1)
					b.setTypeIdAndData(blockId, data, true);
				else
					b.setData(data);
			}
		});
		return new Object[0];
	}
}

/*
 * Sets one block at absolute world coordinates for a script, either replacing its type and data
 * or, with block id -1, changing only the data. Arguments are checked and counted against the
 * set-block limit on the calling thread. The block change itself is queued to the server's main
 * thread, so the call returns before the block changes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * {BSet(x, y, z, block, data)} IF(PERM.BLOCK) Sets a Block
 * {BSet(x, y, z, block)} IF(PERM.BLOCK) Sets a Block
 * 
 */
public class FuncBSet extends Func
{
	public FuncBSet()
	{
		type = "BSet";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(4, 5, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.block")) return null;
		final int x = toInt(params.get(0));
		final int y = toInt(params.get(1));
		final int z = toInt(params.get(2));
		final int blockId = toInt(params.get(3));
		if (!isValidBlock(ic, blockId)) return new Object[] {};
		byte sdata = 0;
		if (params.size() == 5)
			sdata = (byte) toInt(params.get(4));
		final byte data = sdata;
		// check for max blocks
		parser.setBlocks++;
		// The counter is raised before the test, so the call that crosses setBlockMax is itself
		// counted; the ignoreSetBlockMax permission lifts the limit.
		if (parser.setBlocks > setBlockMax
				&& !ic.hasPermission("NeoScript.Script.ignoreSetBlockMax"))
		{ // limit exceeded
			parser.printError("can't set " + parser.setBlocks,
					"allowed are " + setBlockMax, "{" + type
							+ "} Set block limit of " + setBlockMax + " exceeded.");
			return null;
		}
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable()
				{
					@SuppressWarnings("deprecation")
					public void run()
					{
						// set the block
						Block b = new Location(ic.sign.getWorld(), x, y, z).getBlock();
						if (b == null)
						{
							parser.printError("Invalid block", "coordinates", "{" + type
									+ "} Invalid block coordinates");
							return;
						}
						// Blocks below y = 5 are refused inside the queued task, so the script
						// gets only the printed error and no return value telling it so.
						if (b.getY() < 5)
						{
							parser.printError("can't set block", "y too low", "{" + type
									+ "} Cannnot set a block at y=" + y);
							return;
						}
						if (blockId != -1)
							b.setTypeIdAndData(blockId, data, true);
						else
							b.setData(data);
					}
				});
		return new Object[] {};
	}
}

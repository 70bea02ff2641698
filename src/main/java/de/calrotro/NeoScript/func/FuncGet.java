/*
 * Reads the type id of the block at an offset from the script's sign, or its data value when a
 * true fourth argument is given.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class FuncGet extends Func {
	public FuncGet() {
		this.type = "Get";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(3, 4, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.block"))
			return null;

		final int x = getX((ICScript) ic, toInt(args.get(0)), toInt(args.get(2))), y = toInt(args.get(1)),
				z = getZ((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		boolean dataValue = false;
		if (args.size() == 4)
			dataValue = toBool(args.get(3));

		if (!inBlockRange(ic, "Get", x, y, z))
			return null;

		// The block is looked up through callSyncMethod on the server's main thread while this
		// thread waits on the Future. So execute must not run on that main thread, where the task
		// it waits for would never get to run.
		Future<Block> returnFuture = NeoScript.instance.getServer().getScheduler()
			.callSyncMethod(NeoScript.instance, new Callable<Block>() {
				@Override
				public Block call() {
					return new Location (ic.sign.getWorld(), ic.sign.getX() + x,
							ic.sign.getY() + y, ic.sign.getZ() + z).getBlock();
				}
		});
		Block block;
		try {
			block = returnFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "",
					"An Internal error occured.");
			return new Object[0];
		}

		return new Object[] { dataValue ? (int) block.getData() : block
				.getTypeId() };
	}
}

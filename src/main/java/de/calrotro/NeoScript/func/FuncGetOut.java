/*
 * Reports, as a Boolean, whether the calling script's output block at a given index is powered.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.block.BlockFace;

public class FuncGetOut extends Func {

	public FuncGetOut() {
		this.type = "GetOut";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		final int i = toInt(args.get(0));
		// The index is checked against the calling script's outputs before the block is read.
		if (i < 0 || !(i < parser.callingScript.outputs.size())) {
			parser.printError("No such output", "#" + i,
					"There is no outout #" + i + ".");
			return null;
		}

		// The power is read on the server's main thread via callSyncMethod while this thread waits
		// on the Future; any non-zero power gives true.
		Future<Boolean> returnFuture = NeoScript.instance.getServer().getScheduler()
			.callSyncMethod(NeoScript.instance, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					if (parser.callingScript.outputs.get(i).getBlockPower(BlockFace.SELF) != 0) {
						return true;
					} else {
						return false;
					}
				}
			});
		boolean value;
		try {
			value = returnFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "",
					"An Internal error occured.");
			return new Object[0];
		}

		return new Object[] { value };
	}
}

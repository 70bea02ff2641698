/*
 * Returns the type id of the block at absolute x, y, z in the sign's world, or its data value when
 * an optional fourth argument is true.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class FuncBGet extends Func {
	public FuncBGet() {
		type = "BGet";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(3, 4, funcArgs.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.admin"))
			return null;

		final int x = toInt(funcArgs.get(0));
		final int y = toInt(funcArgs.get(1));
		final int z = toInt(funcArgs.get(2));
		boolean returnMeta = false;
		if(funcArgs.size() == 4){
			returnMeta = toBool(funcArgs.get(3));
		}
		
		// callSyncMethod runs the lookup on the server's main thread, and get below blocks the
		// calling thread until it has finished.
		Future<Block> returnFuture = NeoScript.instance.getServer().getScheduler().callSyncMethod(NeoScript.instance, new Callable<Block>() {
			public Block call(){
				Location loc = new Location(ic.sign.getWorld(), x, y, z);
				return loc.getBlock();
			}
		});
		Block block;
		try {
			block = returnFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "{"+type+"} An Internal error occured.");
			return new Object[]{};
		}
		return new Object[] { (returnMeta ? (int)block.getData() : block.getTypeId()) };

	}
}

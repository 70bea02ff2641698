/*
 * Looks up an online player by name, ignoring case, and returns the x, y and z of their location.
 * The search runs on the server's main thread through callSyncMethod, and the calling thread
 * blocks on the Future until it finishes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.entity.Player;

public class FuncPlayerPos extends Func {

	public FuncPlayerPos() {
		type = "PlayerPos";
	}

	@Override
	public Object[] execute(final IC ic, final ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.playerInfo"))
			return null;
		final String name = toStr(args.get(0));
		Future<Object[]> returnFuture = NeoScript.instance.getServer().getScheduler()
				.callSyncMethod(NeoScript.instance, new Callable<Object[]>() {

					@Override
					public Object[] call() {
						for (Player p : NeoScript.instance.getServer().getOnlinePlayers()) {
							if (p.getName().equalsIgnoreCase(name))
								return new Object[] { p.getLocation().getX(),
										p.getLocation().getY(), p.getLocation().getZ() };
						}
						// An unknown name gives a single null element rather than coordinates.
						return new Object[1];
					}
				});
		try {
			return returnFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "{" + type + "} An Internal error occured.");
			// A failed or interrupted wait yields an empty result after the error is printed.
			return new Object[] {};
		}
	}

}

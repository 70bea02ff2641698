/*
 * Collects the names of online players into a new script List, either all of them or only those
 * within a range of the script's sign. The scan runs as a synchronous task on the server's main
 * thread, and the caller blocks on the Future until the list is finished.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.entity.Player;

public class FuncPlayers extends Func {

	public FuncPlayers() {
		type = "Players";
	}

	@Override
	public Object[] execute(final IC ic, final ArrayList<Object> args) {
		if (!validArgCount(0, 1, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.playerInfo"))
			return null;
		// A range of 0, which is also used when no argument is given, turns off the distance
		// filter.
		final double range = args.size() == 1 ? toDouble(args.get(0)) : 0;
		Future<FuncList> returnFuture = NeoScript.instance.getServer().getScheduler()
				.callSyncMethod(NeoScript.instance, new Callable<FuncList>() {

					@Override
					public FuncList call() {
						FuncList list = new FuncList();
						list.parser = parser;
						// Running execute with no arguments creates the empty backing list that
						// Add needs.
						list.execute(ic, new ArrayList<Object>());
						for (Player p : NeoScript.instance.getServer().getOnlinePlayers()) {
							if (range == 0
									|| range != 0
									&& ic.sign.getLocation().distance(p.getLocation()) <= range) {
								list.Add(parser, new ArrayList<Object>(Arrays.asList(p.getName())));
							}
						}
						return list;
					}
				});
		try {
			return new Object[] { returnFuture.get() };
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "{" + type + "} An Internal error occured.");
			return new Object[] {};
		}
	}

}

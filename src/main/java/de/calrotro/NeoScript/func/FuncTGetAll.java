/*
 * Reads all four lines of a named sign IC as one string, joined by the optional second argument,
 * which is empty when omitted. As in TGet, the search runs on the server thread via callSyncMethod
 * while the script blocks on the Future. The first visible sign with an exact name match wins, and
 * a miss yields "IC not found".
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class FuncTGetAll extends Func {
	public FuncTGetAll() {
		type = "TGetAll";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(1, 2, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.blockSign"))
			return null;
		final String signName = toStr(args.get(0));
		String sep = "";
		if(args.size() == 2)
			sep = toStr(args.get(1));
		final String separator = sep;
		Future<String> returnFuture = NeoScript.instance.getServer().getScheduler().callSyncMethod(NeoScript.instance, new Callable<String>() {
			public String call() {
				for(int i = 0; i < Main.ics.size(); i++)
					if(Main.ics.get(i) instanceof ICSign) {
						ICSign sign = (ICSign) Main.ics.get(i);
						if(sign.name.equals(signName))
							if(!sign.isPrivate || sign.isAdmin(parser.top.script.owner))
								return sign.getDisplayLine(0) + separator + sign.getDisplayLine(1) + separator + sign.getDisplayLine(2) + separator + sign.getDisplayLine(3);
					}
				return "IC not found";
			}
		});
		String signText = null;
		try {
			// Colour codes are converted after joining, so a separator such as "§a" is rewritten
			// to "&a" as well.
			signText = returnFuture.get().replaceAll("§([0-9a-f])", "&$1");
		} catch(Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "An Internal error occured.");
			return new Object[0];
		}
		return new Object[] { signText };
	}
}

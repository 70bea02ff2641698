/*
 * Reads one line of a named sign IC. The lookup runs on the server thread through callSyncMethod
 * while the script thread waits on the Future. The first sign with exactly that name that is
 * public, or administered by the top script's owner, supplies the line; otherwise the text "IC not
 * found" is returned as the value.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class FuncTGet extends Func {

	public FuncTGet() {
		type = "TGet";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(2, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.blockSign"))
			return null;
		final String signName = toStr(args.get(0));
		final int signLine = toInt(args.get(1));

		if(signLine < 0 || signLine > 3) {
			parser.printError("invalid line", "was " + signLine, "{" + type + "} Line number must be between 0 and 3 (was " + signLine + ")");
			return null;
		}

		Future<String> returnFuture = NeoScript.instance.getServer().getScheduler().callSyncMethod(NeoScript.instance, new Callable<String>() {
			public String call() {
				for(int i = 0; i < Main.ics.size(); i++)
					if(Main.ics.get(i) instanceof ICSign) {
						ICSign sign = (ICSign) Main.ics.get(i);
						if(sign.name.equals(signName))
							if(!sign.isPrivate || sign.isAdmin(parser.top.script.owner))
								return sign.getDisplayLine(signLine);
					}
				return "IC not found";
			}
		});
		try {
			// Section-sign colour codes are turned into ampersand form, so "§4Hi" becomes "&4Hi",
			// the reverse of what TSet does.
			return new Object[] { returnFuture.get().replaceAll("§([0-9a-f])", "&$1") };
		} catch(Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "An Internal error occured.");
			return new Object[0];
		}
	}
}

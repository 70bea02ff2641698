/*
 * Writes one line of every sign IC that has the given exact name and is public or administered by
 * the top script's owner. Ampersand colour codes in the text become section-sign codes, so "&4Hi"
 * becomes "§4Hi". The write is queued as a synchronous server task, so execute returns before the
 * sign changes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

public class FuncTSet extends Func {

	public FuncTSet() {
		type = "TSet";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(3, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.blockSign"))
			return null;
		final String signName = toStr(args.get(0));
		final int signLine = toInt(args.get(1));
		final String newText = toStr(args.get(2)).replaceAll("&([0-9a-f])", "§$1");

		if(signLine < 0 || signLine > 3) {
			parser.printError("invalid line", "was " + signLine, "{" + type + "} Line number must be between 0 and 3 (was " + signLine + ")");
			return null;
		}

		NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
			public void run() {
				// Unlike TGet, the loop does not stop at the first match; every matching sign is
				// written.
				for(int i = 0; i < Main.ics.size(); i++)
					if(Main.ics.get(i) instanceof ICSign) {
						ICSign sign = (ICSign) Main.ics.get(i);
						if(sign.name.equals(signName))
							if(!sign.isPrivate || sign.isAdmin(parser.top.script.owner))
								sign.setDisplayLine(signLine, newText);
					}
			}
		});

		return new Object[0];
	}
}

/*
 * Replaces all four lines of each sign IC with the given exact name, taking the text from the
 * second to fifth arguments. Ampersand colour codes in every line are converted to section-sign
 * codes up front. The writes run later as a synchronous server task, so execute returns an empty
 * result before any sign changes.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICSign;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

public class FuncTSetAll extends Func {
	public FuncTSetAll() {
		type = "TSetAll";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(5, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.blockSign"))
			return null;

		final String signName = toStr(args.get(0));
		final String[] newText = { toStr(args.get(1)).replaceAll("&([0-9a-f])", "§$1"), toStr(args.get(2)).replaceAll("&([0-9a-f])", "§$1"), toStr(args.get(3)).replaceAll("&([0-9a-f])", "§$1"),
				toStr(args.get(4)).replaceAll("&([0-9a-f])", "§$1") };

		NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
			public void run() {
				for(int i = 0; i < Main.ics.size(); i++)
					if(Main.ics.get(i) instanceof ICSign) {
						ICSign sign = (ICSign) Main.ics.get(i);
						if(sign.name.equals(signName)) {
							// A private sign the owner does not administer is skipped, and the
							// loop goes on to other signs of that name.
							if(sign.isPrivate && !sign.isAdmin(parser.top.script.owner))
								continue;
							sign.setDisplayLine(0, newText[0]);
							sign.setDisplayLine(1, newText[1]);
							sign.setDisplayLine(2, newText[2]);
							sign.setDisplayLine(3, newText[3]);
						}
					}
			}
		});
		return new Object[0];
	}
}

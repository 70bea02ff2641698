/*
 * Plays a custom music track for all players through the Spout sound manager, using the first
 * argument as the track name.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.getspout.spoutapi.SpoutManager;

public class FuncMusic extends Func {
	public FuncMusic() {
		type = "Music";
	}

	@Override
	public Object[] execute(IC ic, final ArrayList<Object> args) {
		if (!validArgCount(1, 3, args.size()))
			return null;
		// With one argument the track plays without a location; with two or three, the script
		// sign's location and the extra integer arguments are passed on to playGlobalCustomMusic.
		if (args.size() == 1)
			SpoutManager.getSoundManager().playGlobalCustomMusic(NeoScript.instance,
					toStr(args.get(0)), true);
		if (args.size() == 2)
			SpoutManager.getSoundManager().playGlobalCustomMusic(NeoScript.instance,
					toStr(args.get(0)), true, ic.sign.getLocation(), toInt(args.get(1)));
		if (args.size() == 3)
			SpoutManager.getSoundManager().playGlobalCustomMusic(NeoScript.instance,
					toStr(args.get(0)), true, ic.sign.getLocation(), toInt(args.get(1)),
					toInt(args.get(2)));
		return new Object[] {};
	}

}

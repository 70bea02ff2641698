/*
 * Pauses the thread that runs the script for the given number of milliseconds, then returns an
 * empty result. An interrupt ends the pause early.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncSleep extends Func {

	//Delay the script for x ms.
	public FuncSleep() {
		type = "Sleep";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;

		try {
			Thread.sleep(toInt(args.get(0)));
		} catch(InterruptedException e) {}
		return new Object[0];
	}
}

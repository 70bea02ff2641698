/*
 * Returns the current time as milliseconds since the Unix epoch, converted to a double, and takes
 * no arguments.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncDate extends Func {
	public FuncDate() {
		this.type = "Date";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;

		return new Object[] { new Long(System.currentTimeMillis())
				.doubleValue() };
	}
}

/*
 * Returns the square root, not the square, of its one argument as a double; a negative input gives
 * NaN, as Math.sqrt does.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncSqr extends Func {

	public FuncSqr() {
		type = "Sqr";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;
		return new Object[] { Math.sqrt(toDouble(args.get(0))) };
	}
}

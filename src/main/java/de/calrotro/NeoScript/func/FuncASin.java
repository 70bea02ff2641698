/*
 * Returns the arc sine of its single argument in degrees, so 1 gives 90; a wrong argument count
 * returns null.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncASin extends Func {
	public FuncASin() {
		type = "ASin";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(1, funcArgs.size()))
			return null;

		return new Object[] { Math.asin(toDouble(funcArgs.get(0))) / Math.PI
				* 180 };
	}
}

/*
 * Returns the arc cosine of its single argument in degrees, so 0.5 gives about 60; a wrong
 * argument count returns null.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncACos extends Func {
	public FuncACos() {
		type = "ACos";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(1, funcArgs.size()))
			return null;

		return new Object[] { Math.acos(toDouble(funcArgs.get(0)))
				/ Math.PI * 180 };
	}
}

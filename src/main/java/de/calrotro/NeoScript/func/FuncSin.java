/*
 * Returns the sine of an angle given in degrees. The argument is scaled by 2π/360 first, so 90
 * becomes π/2 and yields 1.0.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncSin extends Func {

	public FuncSin() {
		type = "Sin";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(1, args.size())) {
			return null;
		}
		return new Object[] { Math.sin(toDouble(args.get(0)) * 2 * Math.PI / 360) };
	}

}

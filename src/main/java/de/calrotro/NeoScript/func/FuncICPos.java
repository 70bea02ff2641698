/*
 * Returns the X, Y and Z of the calling script's sign as three values, read from
 * parser.callingScript rather than the ic argument; it needs the admin permission.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncICPos extends Func {
	public FuncICPos() {
		this.type = "ICPos";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.admin"))
			return null;

		return new Object[] { parser.callingScript.sign.getX(),
				parser.callingScript.sign.getY(),
				parser.callingScript.sign.getZ() };
	}
}

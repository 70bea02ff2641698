/*
 * Returns true when its single argument is not null, and false otherwise.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncIsset extends Func {

	public FuncIsset() {
		this.type = "Isset";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		return new Object[] { args.get(0) != null };
	}

}

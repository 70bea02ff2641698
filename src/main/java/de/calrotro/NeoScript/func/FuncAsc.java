/*
 * Returns the character code of the first character of its argument, so "Abc" gives 65; an empty
 * string gives an empty result.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncAsc extends Func {
	public FuncAsc() {
		type = "Asc";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(1, funcArgs.size()))
			return null;

		String input = toStr(funcArgs.get(0));
		if (input.length() == 0)
			return new Object[] {};
		else
			return new Object[] { (int) (input.charAt(0)) };
	}
}

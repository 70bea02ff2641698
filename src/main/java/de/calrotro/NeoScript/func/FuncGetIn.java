/*
 * Returns the value of the script's input at the given index.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncGetIn extends Func {
	public FuncGetIn() {
		this.type = "GetIn";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		int i = toInt(args.get(0));
		// Valid indexes run from 0 to inputs.length - 1; with three inputs, index 3 is reported
		// and null returned.
		if (i < 0 || !(i < parser.inputs.length)) {
			parser.printError("No such input", "#" + i, "There is no input #"
					+ i + ".");
			return null;
		}
		return new Object[] { parser.inputs[i] };
	}
}

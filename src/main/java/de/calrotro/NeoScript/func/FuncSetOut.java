/*
 * Sets one output of the calling script. The first argument is an index that must lie between 0
 * and outputs.size()-1, and the second is converted with toBool and passed to setOutput.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.util.ArrayList;

public class FuncSetOut extends Func {
	public FuncSetOut() {
		type = "SetOut";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(2, args.size()))
			return null;

		int i = toInt(args.get(0));
		if(i < 0 || i >= parser.callingScript.outputs.size()) {
			parser.printError("No such output", "#" + i, "There is no outout #" + i + ".");
			return null;
		}

		parser.callingScript.setOutput(i, toBool(args.get(1)));
		return new Object[0];
	}
}

/*
 * Methods called on a string value, which arrives as object and is cast to String. Each one checks
 * its argument count and returns its result in a one-element array.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;

public class FuncString extends Func {
	public Object[] Instr(Parser parser, Object object, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;
		// Yields -1 when the text does not occur, as String.indexOf does.
		return new Object[] { ((String) object).indexOf(toStr(args.get(0))) };
	}

	public Object[] Length(Parser parser, Object object, ArrayList<Object> args) {
		if(!validArgCount(0, args.size()))
			return null;
		return new Object[] { ((String) object).length() };
	}

	public Object[] Repeat(Parser parser, Object object, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;
		if(toInt(args.get(0)) <= 0)
			return new Object[] { "" };
		// Builds a zero-padded format such as %03d for a count of 3 and formats 0 to get "000".
		// Each 0 is then replaced by the string, so "ab" with 3 gives "ababab".
		return new Object[] { String.format(String.format("%%0%dd", toInt(args.get(0))), 0).replace("0", (String) object) };
	}

	public Object[] Replace(Parser parser, Object object, ArrayList<Object> args) {
		if(!validArgCount(2, args.size()))
			return null;
		return new Object[] { ((String) object).replace(toStr(args.get(0)), toStr(args.get(1))) };
	}

	public Object[] Substr(Parser parser, Object object, ArrayList<Object> args) {
		if(!validArgCount(1, 2, args.size()))
			return null;
		// With one argument it returns the rest of the string. With two, the end index is clamped
		// to the length, so "hello" with 1 and 10 gives "ello".
		return new Object[] {
																	args.size() == 1 ?
																										((String) object).substring(toInt(args.get(0)))
																										:
																										((String) object).substring(toInt(args.get(0)),
																																						toInt(args.get(1)) < ((String) object).length() ?
																																																						toInt(args.get(1))
																																																						:
																																																						((String) object).length())
		};
	}
}

/*
 * Formats a time in epoch milliseconds (first argument) using a SimpleDateFormat pattern (second
 * argument). A pattern the formatter rejects lands in the catch, which reports it and returns
 * null.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuncFDate extends Func {
	public FuncFDate() {
		this.type = "FDate";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(2, args.size()))
			return null;
		try {
			return new Object[] { new SimpleDateFormat(toStr(args.get(1)))
					.format(new Date(new Double(toDouble(args.get(0)))
							.longValue())) };
		} catch (Exception e) {
			parser.printError("bad format", toStr(args.get(1)),
					"{" + type + "} Bad formatting: " + args.get(1));
			return null;
		}
	}
}

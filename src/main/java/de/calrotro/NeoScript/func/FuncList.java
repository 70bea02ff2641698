/*
 * Holds a script-level list of values and provides the list methods a script can call on it.
 * execute builds the backing ArrayList, either empty or decoded from the bracketed Base64 text
 * that Contents writes, so it must run before any other method touches list. Each method checks
 * its argument count first and returns null when the count is wrong. Mutators return an empty
 * array and queries return a one-element array. getContainingElements passes the same elements to
 * the inspector view.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICScript;
import de.calrotro.NeoScript.gui.InspectItem;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

public class FuncList extends Func {

	/**
	 * Backing storage; it is null until execute runs, and every execute call replaces it with a
	 * fresh list.
	 */
	public ArrayList<Object> list;

	public FuncList() {
		type = "List";
	}

	@Override
	public Object[] execute(IC ic, final ArrayList<Object> args) {
		if (!validArgCount(0, 1, args.size()))
			return null;
		list = new ArrayList<Object>();
		if (args.size() == 1) {
			// Splitting on either bracket turns "[a,b]" into {"", "a,b"}, so a well-formed list
			// gives exactly two parts; "[]" yields no parts at all and is let through by the
			// second test.
			String t[] = toStr(args.get(0)).split("(\\[|\\])");
			if (t.length != 2 && !toStr(args.get(0)).equals("[]")) {
				parser.printError("Invalid List", toStr(args.get(0)),
						"{" + type + "} Not a List: " + args.get(0));
				return null;
			}
			// Contents writes an empty list as "[]" and an empty element as "", which reads back as null.
			String[] data = t.length == 2 ? t[1].split(",", -1) : new String[0];
			// Example: "[X,,Y]" with X and Y as Base64 text gives three elements, the middle one
			// null; decoded elements are always Strings, so numbers added earlier come back as
			// text.
			for (int i = 0; i < data.length; i++)
				list.add(data[i].isEmpty() ? null : new String(DatatypeConverter.parseBase64Binary(data[i])));
		}
		return new Object[] { this };
	}

	@Override
	public String toString() {
		return "List{size:" + list.size() + "}";
	}

	public Object[] Add(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(1, 99, args.size()))
			return null;
		for (int i = 0; i < args.size(); i++)
			list.add(args.get(i));
		return new Object[] {};
	}

	public Object[] Clear(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		list.clear();
		return new Object[] {};
	}

	public Object[] Contains(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		// Matching uses equals, so a decoded String "5" is not equal to the Integer 5.
		return new Object[] { list.contains(args.get(0)) };
	}

	public Object[] Contents(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (t.length() > 0)
				t.append(",");
			t.append(list.get(i) == null ? "" : DatatypeConverter
					.printBase64Binary(list.get(i).toString().getBytes()));
		}
		t.insert(0, "[");
		t.append("]");
		return new Object[] { t.toString() };
	}

	public Object[] Get(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		// An index outside 0..size-1 gives a null result instead of an error.
		return new Object[] {
				toInt(args.get(0)) < 0 || list.size() <= toInt(args.get(0)) ? null
						: list.get(toInt(args.get(0))) };
	}

	public Object[] Index(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		// Yields -1 when no element equals the argument.
		return new Object[] { list.indexOf(args.get(0)) };
	}

	public Object[] Remove(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		list.remove(toInt(args.get(0)));
		return new Object[] {};
	}

	public Object[] Set(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(2, args.size()))
			return null;
		list.set(toInt(args.get(0)), args.get(1));
		return new Object[] {};
	}

	public Object[] Size(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		return new Object[] { list.size() };
	}

	@Override
	public InspectItem[] getContainingElements() {
		InspectItem[] e = new InspectItem[list.size()];
		int i = 0;
		for (Object obj : list) {
			e[i] = new InspectItem("[" + i + "] " + GuiICScript.getObjectType(obj), obj);
			i++;
		}
		return e;
	}

}

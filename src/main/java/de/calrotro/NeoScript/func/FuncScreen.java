/*
 * Binds a script to a named [Screen] IC and offers pixel operations on it. execute scans Main.ics
 * for an ICScreen whose name matches the first argument, ignoring case. It refuses a private
 * screen unless the top script's owner is an admin of it, then stores the screen in the screen
 * field and returns this object as the script value. Copy, Fill, Get, Height, Paste, Set, Width
 * and toString all work on that stored screen, so execute has to have succeeded first.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScreen;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;
import java.util.Arrays;

public class FuncScreen extends Func {
	/**
	 * Set only by a successful execute and null until then.
	 */
	public ICScreen screen;

	public FuncScreen() {
		type = "Screen";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;
		if(!hasPermission(ic, "NeoScript.Func.screen"))
			return null;
		// The first screen whose name matches wins. A private match the owner may not use ends the
		// search with an error instead of trying later screens of the same name.
		for(IC sic : Main.ics) {
			if(!(sic instanceof ICScreen))
				continue;
			ICScreen screenIC = (ICScreen) sic;
			if(screenIC.name.equalsIgnoreCase(toStr(args.get(0)))) {
				if(screenIC.isPrivate) {
					if(!screenIC.isAdmin(parser.top.script.owner)) {
						parser.printError(screenIC.name, "is private", "{" + type
								+ "} The [Screen] IC with the name " + screenIC.name + " has been set to private.");
						return null;
					}
				}
				this.screen = screenIC;
				return new Object[] { this };
			}
		}
		parser.printError("screen not", "found: " + args.get(0), "{" + type + "} There is not [Screen] IC with the name " + args.get(0));
		return null;
	}

	@Override
	public String toString() {
		return "screen{" + screen.getWidth() + "x" + screen.getHeight() + "}";
	}

	public Object[] Copy(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(4, args.size()))
			return null;
		int x = toInt(args.get(0));
		int y = toInt(args.get(1));
		int w = toInt(args.get(2));
		int h = toInt(args.get(3));

		// (x, y) is the top-left corner and the end edge is inclusive. On a 16-wide screen, x=10
		// with w=6 passes because 16 is not above 16, while w=7 reaches 17 and is rejected.
		if(x < 0 || y < 0 || w < 0 || h < 0 || x + w > screen.getWidth() || y + h > screen.getHeight()) {
			parser.printError("invalid coo/dim", "(" + x + "|" + y + ")", ".{Copy} Invalid coordinates and/or dimensions. Tried to copy (" + w + "|" + h + ") at (" + x + "|" + y + ").");
			return null;
		}

		FuncMatrix matrix = new FuncMatrix();
		matrix.parser = parser;
		// The matrix sizes itself through its own execute with (w, h). Its first index is the row,
		// so cells are stored as matrix[y1][x1].
		matrix.execute(parser.callingScript, new ArrayList<Object>(Arrays.asList(w, h)));

		for(int y1 = 0; y1 < h; y1++)
			for(int x1 = 0; x1 < w; x1++)
				matrix.matrix[y1][x1] = (int) screen.get(x + x1, y + y1);
		return new Object[] { matrix };
	}

	public Object[] Fill(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(1, args.size()))
			return null;

		// The color is narrowed to a byte, so values outside -128..127 wrap; 300 becomes 44.
		byte color = (byte) toInt(args.get(0));
		for(int x = 0; x < screen.getWidth(); x++)
			for(int y = 0; y < screen.getHeight(); y++)
				screen.set(x, y, color);
		return new Object[0];
	}
	
	public Object[] Get(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(2, args.size()))
			return null;

		int x = toInt(args.get(0));
		int y = toInt(args.get(1));

		// A single pixel is addressed here, so the upper bounds are exclusive: valid x runs from 0
		// to width-1.
		if(x < 0 || y < 0 || x >= screen.getWidth() || y >= screen.getHeight()) {
			parser.printError("invalid coords", "(" + x + "|" + y + ")", ".{Get} Invalid coordinates. Tried to get color at (" + x + "|" + y + ").");
			return null;
		}

		return new Object[] { (int) screen.get(x, y) };
	}
	
	public Object[] Height(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(0, args.size()))
			return null;
		return new Object[] { screen.getHeight() };
	}
	
	public Object[] Paste(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(3, args.size()))
			return null;
		
		// Checking the type first keeps the cast below from throwing on a non-matrix argument.
		if(!(args.get(0) instanceof FuncMatrix)) {
			parser.printError("no matrix given", args.get(0).toString(), ".{Paste} The passed argument is not a {Matrix}.");
			return null;
		}
		
		FuncMatrix matrix = (FuncMatrix) args.get(0);
		int x = toInt(args.get(1));
		int y = toInt(args.get(2));

		if(x < 0 || y < 0 || x + matrix.width > screen.getWidth() || y + matrix.height > screen.getHeight()) {
			parser.printError("invalid coo/dim", "(" + x + "|" + y + ")", ".{Paste} Invalid coordinates and/or dimensions. Tried to insert (" + matrix.width + "|" + matrix.height + ") at (" + x + "|" + y + ").");
			return null;
		}

		for(int y1 = 0; y1 < matrix.height; y1++)
			for(int x1 = 0; x1 < matrix.width; x1++)
				screen.set(x + x1, y + y1, (byte) toInt(matrix.matrix[y1][x1]));
		return new Object[0];
	}
	
	public Object[] Set(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(3, args.size()))
			return null;

		int x = toInt(args.get(0));
		int y = toInt(args.get(1));

		if(x < 0 || y < 0 || x >= screen.getWidth() || y >= screen.getHeight()) {
			parser.printError("invalid coords", "(" + x + "|" + y + ")", ".{Get} Invalid coordinates. Tried to set color at (" + x + "|" + y + ").");
			return null;
		}
		
		screen.set(x, y, (byte) toInt(args.get(2)));

		return new Object[0];
	}
	
	public Object[] Width(Parser parser, ArrayList<Object> args) {
		if(!validArgCount(0, args.size()))
			return null;
		return new Object[] { screen.getWidth() };
	}
}

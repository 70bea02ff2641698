/*
 * Gives scripts a handle on a named [BScreen] IC and lets them read and write its cells. execute
 * looks the screen up by name among all ICs, stores it in the screen field and returns this object
 * itself. Later calls of Copy, Fill, Get, Paste, Set, Width and Height on that value all work on
 * the stored screen. Each cell holds one int that packs a block id and a data value as block +
 * data * 256: Set and Fill pack it, Get unpacks it, and Copy and Paste move packed values between
 * the screen and a FuncMatrix.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICBScreen;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.Parser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * BScreen(name) Returns {var:BScreen} IF(ADMIN)
 * 
 */
public class FuncBScreen extends Func
{
	/**
	 * Set by a successful execute; every other method dereferences it, so each relies on execute
	 * having bound a screen first.
	 */
	public ICBScreen screen;

	public FuncBScreen()
	{
		type = "BScreen";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(1, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.admin")) return null;
		// search screen
		for (IC sic : Main.ics)
			if (sic instanceof ICBScreen)
				if (((ICBScreen) sic).name.equalsIgnoreCase(toStr(params.get(0))))
				{ // found it
					// The name match ignores case and the first matching IC in Main.ics wins; a
					// private screen may only be bound when the owner of the top-level script is
					// one of its admins.
					if (((ICBScreen) sic).isPrivate
							&& !((ICBScreen) sic).isAdmin(parser.top.script.owner))
					{ // but it is private
						parser.printError(((ICBScreen) sic).name, "is private", "{" + type
								+ "} The [BScreen] IC with the name "
								+ ((ICBScreen) sic).name + " has been set to private.");
						return null;
					}
					// remember the screen
					screen = (ICBScreen) sic;
					return new Object[] { this };
				}
		// not found
		parser.printError("screen not", "found: " + params.get(0), "{" + type
				+ "} There is not [BScreen] IC with the name " + params.get(0));
		return null;
	}

	@Override
	public String toString()
	{
		return "bscreen{" + screen.getWidth() + "x" + screen.getHeight() + "}";
	}

	/**
	 * Copy(x, y, w, h) - Copies an area on the screen to a Matrix
	 */
	public Object[] Copy(Parser parser, ArrayList<Object> params)
	{
		if (!validArgCount(4, params.size())) return null;
		// get params
		int x = toInt(params.get(0));
		int y = toInt(params.get(1));
		int w = toInt(params.get(2));
		int h = toInt(params.get(3));
		// check coordinates and dimensions
		if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > screen.getWidth()
				|| y + h > screen.getHeight())
		{
			// The region must lie fully on the screen: with a width of 10, x = 8 and w = 3 give 8
			// + 3 = 11 > 10 and end up here.
			parser.printError("invalid coo/dim", "(" + x + "|" + y + ")",
					"." + "{Copy} Invalid coordinates and/or dimensions. Tried to copy ("
							+ w + "|" + h + ") at (" + x + "|" + y + ").");
			return null;
		}
		// make var Matrix
		FuncMatrix matrix = new FuncMatrix();
		matrix.parser = parser;
		// A fresh w by h FuncMatrix is built by running its own execute with the list (w, h); its
		// cells are indexed [row][column], that is [y1][x1].
		matrix.execute(parser.callingScript,
				new ArrayList<Object>(Arrays.asList(w, h)));
		// Fill with values
		for (int y1 = 0; y1 < h; y1++)
			for (int x1 = 0; x1 < w; x1++)
				matrix.matrix[y1][x1] = screen.getB(x + x1, y + y1);
		// return var Matrix
		return new Object[] { matrix };
	}

	/**
	 * Fill(block, data)
	 */
	public Object[] Fill(Parser parser, ArrayList<Object> params)
	{
		if (!validArgCount(2, params.size())) return null;
		// fill
		for (int x = 0; x < screen.getWidth(); x++)
			for (int y = 0; y < screen.getHeight(); y++)
				screen.setB(x, y, toInt(params.get(0)) + toInt(params.get(1)) * 256);
		return new Object[] {};
	}

	/**
	 * Get(x, y) Returns {block, data}
	 */
	public Object[] Get(Parser parser, ArrayList<Object> params)
	{
		if (!validArgCount(2, params.size())) return null;
		// get params
		int x = toInt(params.get(0));
		int y = toInt(params.get(1));
		// check coordinates
		if (x < 0 || y < 0 || x >= screen.getWidth() || y >= screen.getHeight())
		{
			parser.printError("invalid coords", "(" + x + "|" + y + ")", "."
					+ "{Get} Invalid coordinates. Tried to get block at (" + x + "|" + y
					+ ").");
			return null;
		}
		// get value
		int value = screen.getB(x, y);
		// Unpacks the cell: a stored 3619 yields 3619 % 256 = 35 as block and 3619 / 256 = 14 as
		// data.
		return new Object[] { value % 256, value / 256 };
	}

	/**
	 * Height - The height of this screen
	 */
	public Object[] Height(Parser parser, ArrayList<Object> params)
	{
		// Width and Height take no arguments and report the bound screen's size, which is the
		// limit used by all the bounds checks.
		if (!validArgCount(0, params.size())) return null;
		return new Object[] { screen.getHeight() };
	}

	/**
	 * Paste(Matrix, x, y) - Pastes data from a Matrix to the screen
	 */
	public Object[] Paste(Parser parser, ArrayList<Object> params)
	{
		if (!validArgCount(3, params.size())) return null;
		// get params
		if (!(params.get(0) instanceof FuncMatrix))
		{
			// The first argument must be a FuncMatrix, such as one returned by Copy.
			parser.printError("no matrix given", params.get(0).toString(),
					".{Paste} The passed argument is not a {Matrix}.");
			return null;
		}
		FuncMatrix matrix = (FuncMatrix) params.get(0);
		int x = toInt(params.get(1));
		int y = toInt(params.get(2));
		// check coordinates and dimensions
		if (x < 0 || y < 0 || x + matrix.width > screen.getWidth()
				|| y + matrix.height > screen.getHeight())
		{
			// The whole matrix must fit: its top-left corner at (x, y) plus its width and height
			// may not pass the screen edges.
			parser.printError("invalid coo/dim", "(" + x + "|" + y + ")",
					"."
							+ "{Paste} Invalid coordinates and/or dimensions. Tried to insert ("
							+ matrix.width + "|" + matrix.height + ") at (" + x + "|" + y
							+ ").");
			return null;
		}
		// paste values
		for (int y1 = 0; y1 < matrix.height; y1++)
			for (int x1 = 0; x1 < matrix.width; x1++)
				screen.setB(x + x1, y + y1, toInt(matrix.matrix[y1][x1]));
		return new Object[] {};
	}

	/**
	 * Set(x, y, block, data)
	 */
	public Object[] Set(Parser parser, ArrayList<Object> params)
	{
		// Set packs block and data the same way as Fill, after the same bounds test that Get uses.
		if (!validArgCount(4, params.size())) return null;
		// get params
		int x = toInt(params.get(0));
		int y = toInt(params.get(1));
		// check coordinates
		if (x < 0 || y < 0 || x >= screen.getWidth() || y >= screen.getHeight())
		{
			parser.printError("invalid coords", "(" + x + "|" + y + ")", "."
					+ "{Get} Invalid coordinates. Tried to set block at (" + x + "|" + y
					+ ").");
			return null;
		}
		// set value
		screen.setB(x, y, toInt(params.get(2)) + toInt(params.get(3)) * 256);
		return new Object[] {};
	}

	/**
	 * Width - The width of this screen
	 */
	public Object[] Width(Parser parser, ArrayList<Object> params)
	{
		if (!validArgCount(0, params.size())) return null;
		return new Object[] { screen.getWidth() };
	}
}

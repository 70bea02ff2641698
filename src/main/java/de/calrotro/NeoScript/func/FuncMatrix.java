/*
 * Holds a fixed-size grid of values addressed by column x and row y, stored row-major as
 * matrix[y][x]. execute either parses the text produced by Contents or allocates an empty grid of
 * the given width and height, and validSize guards both paths. The grid must exist before the
 * other methods run. Get, Set, SetCol and SetRow bounds-check their coordinates and print an error
 * instead of writing outside the grid.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.GuiICScript;
import de.calrotro.NeoScript.gui.InspectItem;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

public class FuncMatrix extends Func {

	public int width;
	public int height;
	public Object[][] matrix;

	public FuncMatrix() {
		type = "Matrix";
	}

	@Override
	public Object[] execute(IC ic, final ArrayList<Object> args) {
		if (!validArgCount(1, 2, args.size()))
			return null;
		if (args.size() == 1) {
			// "[2x1][5,]" splits into {"", "2x1", "", "5,"}, hence the four-part check; the size
			// sits in part 1 and the cells in part 3.
			String t[] = toStr(args.get(0)).split("(\\[|\\])");
			if (t.length != 4) {
				parser.printError("Invalid Matrix", toStr(args.get(0)),
						"{" + type + "} Not a Matrix: " + args.get(0));
				return null;
			}
			String[] size = t[1].split("x");
			// Width and height are stored before validSize runs because validSize reads these
			// fields and only prints its argument.
			width = toInt(size[0]);
			height = toInt(size[1]);
			if (!validSize(t[1]))
				return null;
			// The -1 limit keeps trailing empty cells, so "5," still counts as two cells; the
			// product is taken as long so the comparison cannot overflow.
			String[] data = t[3].split(",", -1);
			if (data.length != (long) width * height) {
				parser.printError("Inval Matr data", t[3], "{" + type + "} Invalid Matrix data.");
				return null;
			}
			int id = 0;
			matrix = new Object[height][];
			for (int y = 0; y < height; y++) {
				matrix[y] = new Object[width];
				for (int x = 0; x < width; x++) {
					// numbers are stored as-is, empty cells as nothing, everything else as Base64
					matrix[y][x] = data[id].length() == 0 ? null : data[id].charAt(0) == '0' || toInt(data[id]) > 0 ? toInt(data[id])
							: new String(DatatypeConverter.parseBase64Binary(data[id]));
					id++;
				}
			}
		} else {
			width = toInt(args.get(0));
			height = toInt(args.get(1));
			if (!validSize(width + "x" + height))
				return null;
			matrix = new Object[height][];
			for (int y = 0; y < height; y++)
				matrix[y] = new Object[width];
		}
		return new Object[] { this };
	}

	private boolean validSize(String value) {
		// The long product keeps a size like 65536x65536 from wrapping around and passing the
		// check.
		if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE) {
			parser.printError("Inval Matr size", value, "{" + type + "} Invalid Matrix size: "
					+ width + "x" + height);
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Matrix{" + width + "x" + height + "}";
	}

	public Object[] Clear(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		// Resets every cell to null while width and height stay the same.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++)
				matrix[y][x] = null;
		}
		return new Object[] {};
	}

	public Object[] Contents(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(0, args.size()))
			return null;
		StringBuilder t = new StringBuilder();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A comma goes before every cell except the first, giving one entry per cell in
				// row order.
				if (x > 0 || y > 0)
					t.append(",");
				// Each cell is written in the form execute reads back: empty for null or empty
				// text, the integer for values that start with '0' or convert above zero, and
				// Base64 otherwise. A 2x1 grid holding 5 and null becomes "[2x1][5,]".
				t.append(matrix[y][x] == null || matrix[y][x].toString().isEmpty() ? "" : matrix[y][x].toString().charAt(0) == '0'
						|| toInt(matrix[y][x]) > 0 ? toInt(matrix[y][x]) : DatatypeConverter
						.printBase64Binary(matrix[y][x].toString().getBytes()));
			}
		}
		t.insert(0, "[" + width + "x" + height + "][");
		t.append("]");
		return new Object[] { t.toString() };
	}

	public Object[] Get(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(2, args.size()))
			return null;
		int x = toInt(args.get(0));
		int y = toInt(args.get(1));
		// Rejects any x outside 0..width-1 or y outside 0..height-1, returning null after printing
		// the error.
		if (x < 0 || y < 0 || x >= width || y >= height) {
			parser.printError("matr oo bounds", "(" + x + "|" + y + ")", "{" + type + "} (" + x
					+ "|" + y + ") is out of matrix bounds (" + width + "|" + height + ")");
			return null;
		}
		return new Object[] { matrix[y][x] };
	}

	public Object[] Set(final Parser parser, final ArrayList<Object> args) {
		if (!validArgCount(3, args.size()))
			return null;
		int x = toInt(args.get(0));
		int y = toInt(args.get(1));
		if (x < 0 || y < 0 || x >= width || y >= height) {
			parser.printError("matr oo bounds", "(" + x + "|" + y + ")", "{" + type + "} (" + x
					+ "|" + y + ") is out of matrix bounds (" + width + "|" + height + ")");
			return null;
		}
		matrix[y][x] = args.get(2);
		return new Object[] {};
	}

	public Object[] SetCol(final Parser parser, final ArrayList<Object> args) {
		// Expects the column index followed by exactly one value per row, top to bottom; for a
		// 3-row grid that is four arguments.
		if (!validArgCount(1 + height, args.size()))
			return null;
		int x = toInt(args.get(0));
		if (x < 0 || x >= width) {
			parser.printError("matr oo bounds", "(" + x + "|0)", "{" + type + "} (" + x
					+ "|0) is out of matrix bounds (" + width + "|" + height + ")");
			return null;
		}
		for (int y = 0; y < height; y++)
			matrix[y][x] = args.get(y + 1);
		return new Object[] {};
	}

	public Object[] SetRow(final Parser parser, final ArrayList<Object> args) {
		// Expects the row index followed by exactly one value per column, left to right.
		if (!validArgCount(1 + width, args.size()))
			return null;
		int y = toInt(args.get(0));
		if (y < 0 || y >= height) {
			parser.printError("matr oo bounds", "(0|" + y + ")", "{" + type + "} (0|" + y
					+ ") is out of matrix bounds (" + width + "|" + height + ")");
			return null;
		}
		for (int x = 0; x < width; x++)
			matrix[y][x] = args.get(x + 1);
		return new Object[] {};
	}

	@Override
	public InspectItem[] getContainingElements() {
		// Cells are listed row by row with labels like "[x|y] type", the same order Contents uses.
		InspectItem[] e = new InspectItem[width * height];
		int i = 0;
		int y = 0;
		for (Object[] row : matrix) {
			int x = 0;
			for (Object obj : row) {
				e[i] = new InspectItem("[" + x + "|" + y + "] " + GuiICScript.getObjectType(obj),
						obj);
				x++;
				i++;
			}
			y++;
		}
		return e;
	}
}

/*
 * Base for script functions: a caller invokes one of the two execute overloads with the script's
 * IC and its evaluated arguments, and gets back an array of results, empty by default. Subclasses
 * check arguments and permissions with the protected helpers, which report failures through the
 * parser field and return false, so parser must be set before any of them runs. The static fields
 * hold the shared limits and block whitelist those checks read.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.gui.InspectItem;

import java.util.ArrayList;

import org.bukkit.Material;

public abstract class Func {
	public static int setBlockMax, detectMaxRadius, dispMaxRadius;
	public static String[] setBlockWhitelist;
	public static String setBlockWhitelistStr;
	public static int setBlockMaxRadius;

	public String type;
	public boolean referenceScript;
	public Parser parser;
	public String name;

	public Object[] execute(IC ic, ArrayList<Object> funcArgs) {
		return new Object[0];
	}

	public Object[] execute(IC ic, Object count, ArrayList<Object> funcArgs) {
		return new Object[0];
	}

	protected boolean toBool(Object input) {
		return Parser.toBool(input);
	}

	protected int toInt(Object input) {
		return Parser.toInt(input);
	}

	protected double toDouble(Object input) {
		return Parser.toDouble(input);
	}

	protected String toStr(Object input) {
		return Parser.toStr(input);
	}

	/**
	 * Exact count check; the overloads below accept either of two counts or an inclusive range,
	 * e.g. min 6, max 7 with 5 given fails and reports "6-7, is 5".
	 */
	protected boolean validArgCount(int wanted, int given) {
		if (wanted != given) {
			parser.printError( "Bad arg count", wanted+", is "+given,
					"{" + type + "} This function accepts only " + wanted
							+ " arguments. There were " + given + " passed.");
			return false;
		}
		return true;
	}
	
	protected boolean validArgCountB(int wanted0, int wanted1, int given) {
		if (wanted0 != given && wanted1 != given) {
			parser.printError( "Bad arg count", wanted0+" or "+wanted1+", is "+given,
					"{" + type + "} This function accepts only " + wanted0
							+ " or " + wanted1 + " arguments. There were " + given + " passed.");
			return false;
		}
		return true;
	}

	protected boolean validArgCount(int min, int max, int given) {
		if (min > given || max < given) {
			parser.printError( "Bad arg count", min+"-"+max+", is "+given,
					"{" + type + "} This function accepts only " + min
							+ " to " + max + " arguments. There were " + given
							+ " passed.");
			return false;
		}
		return true;
	}

	/**
	 * False, with the error printed, when a coordinate lies beyond setBlockMaxRadius and the IC may
	 * not ignore that radius. action names the range in the error: "Set" or "Get".
	 */
	protected boolean inBlockRange(IC ic, String action, int... coordinates) {
		if (ic.hasPermission("NeoScript.Script.ignoreSetBlockMaxRadius"))
			return true;
		// Each coordinate is checked on its own and the first one out of range ends the check with
		// a single error; with a radius of 50, coordinates 10, 60 fail on 60.
		for (int coordinate : coordinates) {
			if (Math.abs(coordinate) > setBlockMaxRadius) {
				parser.printError("range " + setBlockMaxRadius, "exceeded", "{" + type + "} " + action
						+ " block range of " + setBlockMaxRadius + " exceeded.");
				return false;
			}
		}
		return true;
	}

	protected boolean hasPermission(IC ic, String perm) {
		if (ic.hasPermission(perm)) {
			return true;
		} else {
			parser.printError( "no permission", "for "+type,
					"{" + type
							+ "} This function requires the permission " + perm
							+ ".");
			return false;
		}
	}

	/**
	 * With relativeCoordinates off, x and z pass through; otherwise they are remapped by
	 * chipDirection, e.g. x 2, z 3 facing NORTH gives -3 here and -2 from getZ, and any other face
	 * gives 0.
	 */
	protected int getX(ICScript ic, int x, int z) {
		if (!ic.relativeCoordinates)
			return x;
		else {
			switch (ic.chipDirection) {
			case NORTH:
				return -z;
			case EAST:
				return x;
			case SOUTH:
				return z;
			case WEST:
				return -x;
			default:
				return 0;
			}
		}
	}

	protected int getZ(ICScript ic, int x, int z) {
		if (!ic.relativeCoordinates)
			return z;
		else {
			switch (ic.chipDirection) {
			case NORTH:
				return -x;
			case EAST:
				return -z;
			case SOUTH:
				return x;
			case WEST:
				return z;
			default:
				return 0;
			}
		}
	}

	protected boolean isValidBlock(IC ic, int id) {
		// Id -1 passes without a whitelist lookup; otherwise each whitelist entry is parsed with
		// toInt on every call and compared to id.
		if (ic.hasPermission("NeoScript.Script.ignoreSetBlockWhitelist") || id == -1)
			return true;
		for (String b : setBlockWhitelist) {
			if (toInt(b) == id)
				return true;
		}
		parser.printError( "Invalid block", toStr(id),
				"{" + type + "} This function is not allowed to set the block "
						+ id + " ("
						+ (Material.getMaterial(id) == null ? "unknown material"
								: Material.getMaterial(id)) + ").");
		return false;
	}

	/**
	 * Falls back to toString unless a subclass overrides it.
	 */
	public String getDescription() {
		return this.toString();
	}
	
	public InspectItem[] getContainingElements() {
		return new InspectItem[0];
	}
}

/*
 * Parses one markup line into a node whose type and fields DocMarkup reads during layout. The
 * constructor first replaces %name% placeholders with configured limits, the plugin version and
 * the documentation address. It then dispatches on the first character and reads space-separated
 * arguments for the types that take them. Fields that a type does not use keep their defaults.
 */
package de.calrotro.NeoScript.gui;

import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.Parser;
import de.calrotro.NeoScript.func.Func;

import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.Orientation;

public class DocNode {
	public String line;
	public DocNodeType type;
	public int width;
	public String url;
	public int height;
	public String text;
	public int offset;
	public int x;
	public int y;
	public Color color;
	public Color color2;
	public Orientation orientation;
	
	public DocNode(String line) {
		line = line.replace("%maxLoops%", Parser.maxLoops + "");
		line = line.replace("%maxSubLoops%", Parser.maxSubLoops + "");
		line = line.replace("%maxMillis%", Parser.maxMillis + "");
		line = line.replace("%setBlockMax%", Func.setBlockMax + "");
		line = line.replace("%setBlockWhitelist%", Func.setBlockWhitelistStr);
		line = line.replace("%setBlockMaxRadius%", Func.setBlockMaxRadius + "");
		line = line.replace("%dispMaxRadius%", Func.dispMaxRadius + "");
		line = line.replace("%detectMaxRadius%", Func.detectMaxRadius + "");
		line = line.replace("%docUrl%", "http://docs.example/neoscript/");
		line = line.replace("%version%", NeoScript.instance.getDescription().getVersion());
		this.line = line;
		type = DocNodeType.NONE;
		// An unrecognised first character leaves the type NONE, which the layout skips.
		switch(line.charAt(0)) {
		case 'N':
			type = DocNodeType.NEWLINE;
			break;
		case 'T':
			type = DocNodeType.TEXT;
			// "TR text" keeps offset 0 and drops three characters; "T text" drops two and sets
			// offset 5, the row advance DocMarkup uses.
			switch(line.charAt(1)) {
			case 'R':
				text = line.substring(3);
				break;
			default:
				text = line.substring(2);
				offset = 5;
			}
			break;
		case 'H':
			switch(line.charAt(1)) {
			case '1':
				type = DocNodeType.H1;
				break;
			case '2':
				type = DocNodeType.H2;
				break;
			default:
				break;
			}
			// text is set even when the second character is neither 1 nor 2, in which case the
			// type stays NONE.
			text = line.substring(3);
			break;
		case 'I':
			type = DocNodeType.IMAGE;
			String args[] = line.split(" ", 5);
			url = args[1];
			width = Integer.parseInt(args[2]);
			height = Integer.parseInt(args[3]);
			text = args.length == 5 ? args[4] : "";
			break;
		case 'X':
			String[] argsX = line.split(" ");
			offset = Integer.parseInt(argsX[2]);
			// "X - 4" gives X_OFFSET with offset -4, while "X = 4" sets the cursor to 4; any other
			// sign leaves the type NONE.
			if(argsX[1].charAt(0) == '=') {
				type = DocNodeType.X_OFFSET_SET;
			} else if(argsX[1].charAt(0) == '+') {
				type = DocNodeType.X_OFFSET;
			} else if(argsX[1].charAt(0) == '-') {
				type = DocNodeType.X_OFFSET;
				offset*= -1;
			}
			break;
		case 'Y':
			String[] argsY = line.split(" ");
			offset = Integer.parseInt(argsY[2]);
			if(argsY[1].charAt(0) == '=') {
				type = DocNodeType.Y_OFFSET_SET;
			} else if(argsY[1].charAt(0) == '+') {
				type = DocNodeType.Y_OFFSET;
			} else if(argsY[1].charAt(0) == '-') {
				type = DocNodeType.Y_OFFSET;
				offset*= -1;
			}
			break;
		case 'R':
			type = DocNodeType.RIGHT;
			break;
		case 'B':
			type = DocNodeType.BOTTOM;
			break;
		case 'C':
			type = DocNodeType.COLOR;
			String[] colArr = line.split(" ");
			Color tempColor;
			// Three numbers give r, g, b, four add alpha, and any other count gives white.
			if(colArr.length == 4) {
				tempColor = new Color(Integer.parseInt(colArr[1]), Integer.parseInt(colArr[2]), Integer.parseInt(colArr[3]));
			} else if(colArr.length == 5) {
				tempColor = new Color(Integer.parseInt(colArr[1]), Integer.parseInt(colArr[2]), Integer.parseInt(colArr[3]), Integer.parseInt(colArr[4]));
			} else {
				tempColor = new Color(255, 255, 255);
			}
			//fg
			switch(line.charAt(1)) {
			case '1':
				color = tempColor;
				break;
			//bg
			case '2':
				color2 = tempColor;
				break;
			}
			break;
		case 'F':
			type = DocNodeType.FILL;
			switch(line.charAt(1)) {
			case 'H':
				orientation = Orientation.HORIZONTAL;
				break;
			case 'V':
				orientation = Orientation.VERTICAL;
				break;
			}
			String[] arr = line.split(" ");
			// "FH 0 2 50 1" gives position 0, 2 and size 50 by 1, and "FV 50 1" gives only the
			// size. Other argument counts leave size and position at zero.
			switch(arr.length) {
			case 5:
				x = Integer.parseInt(arr[1]);
				y = Integer.parseInt(arr[2]);
				width = Integer.parseInt(arr[3]);
				height = Integer.parseInt(arr[4]);
				break;
			case 3:
				width = Integer.parseInt(arr[1]);
				height = Integer.parseInt(arr[2]);
				break;
			}
		}
	}
	
	/**
	 * Node kinds, one per markup line prefix; NONE marks lines the layout skips.
	 */
	public enum DocNodeType {NONE, BOTTOM, COLOR, FILL, H1, H2, IMAGE, NEWLINE, RIGHT, TEXT, X_OFFSET, X_OFFSET_SET, Y_OFFSET, Y_OFFSET_SET}
}

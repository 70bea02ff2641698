/*
 * Lays out one paragraph of markup nodes as Spout widgets on the doc screen. A cursor x, y starts
 * at 0 relative to offsetX and offsetY. Layout nodes move the cursor, while text, heading, image
 * and fill nodes add widgets at it. color is the text colour and gradient start, and color2 is the
 * gradient end; changes to either last only for this call.
 */
package de.calrotro.NeoScript.gui;

import java.util.ArrayList;
import java.util.Iterator;

import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericGradient;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTexture;
import org.getspout.spoutapi.gui.RenderPriority;

public class DocMarkup {

	public static void display(NeoDocScreen docScreen, ArrayList<DocNode> content, int offsetX, int offsetY, int y2, int x2, Color color, Color color2) {
		int x = 0;
		int y = 0;
		for(DocNode node : content) {
			switch(node.type) {
			case NEWLINE:
				x = 0;
				y += 5;
				break;
			case COLOR:
				//fg
				if(node.color != null) color = node.color;
				//bg
				else color2 = node.color2;
				break;
			case TEXT:
				GenericLabel labelText = new GenericLabel(node.text);
				labelText.setTextColor(color)
					.setScale(0.5f)
					.setX(offsetX + x)
					.setY(offsetY + y)
					.setWidth(100)
					.setHeight(10);
				docScreen.addToContent(labelText);
				// offset is 5 for plain T lines and 0 for TR lines, so after a TR label the next
				// element stays on the same row.
				y += node.offset;
				break;
			case H1:
				GenericLabel labelH1 = new GenericLabel(node.text);
				labelH1.setTextColor(color)
					.setScale(0.8f)
					.setX(offsetX + x)
					.setY(offsetY + y)
					.setWidth(100)
					.setHeight(10);
				docScreen.addToContent(labelH1);
				y += 12;
				break;
			case H2:
				GenericLabel labelH2 = new GenericLabel(node.text);
				labelH2.setTextColor(color)
					.setScale(0.6f)
					.setX(offsetX + x)
					.setY(offsetY + y)
					.setWidth(100)
					.setHeight(10);
				docScreen.addToContent(labelH2);
				y += 9;
				break;
			// Images leave the cursor where it is, so later nodes overlap them unless an offset
			// node moves it.
			case IMAGE:
				GenericTexture texture = new GenericTexture(node.url);
				texture.setX(offsetX + x)
					.setY(offsetY + y)
					.setWidth(node.width)
					.setHeight(node.height);
				texture.setTooltip(node.text);
				docScreen.addToContent(texture);
				break;
			// RIGHT and BOTTOM jump to the fixed x2 and y2 passed by the caller, whatever the
			// current cursor is.
			case RIGHT:
				x = x2;
				break;
			case BOTTOM:
				y = y2;
				break;
			case X_OFFSET:
				x = x + node.offset;
				break;
			case Y_OFFSET:
				y = y + node.offset;
				break;
			case X_OFFSET_SET:
				x = node.offset;
				break;
			case Y_OFFSET_SET:
				y = node.offset;
				break;
			case FILL:
				GenericGradient fill = new GenericGradient(color, color2);
				// The fill sits at the cursor plus the node's own x and y, and it is drawn with
				// high priority.
				fill.setPriority(RenderPriority.High)
					.setX(offsetX + x + node.x)
					.setY(offsetY + y + node.y)
					.setWidth(node.width)
					.setHeight(node.height);
				fill.setOrientation(node.orientation);
				docScreen.addToContent(fill);
				break;
			default:
				break;
			}
		}
	}
	
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

/** An RGBA colour, each part 0..255. */
public class Color {
    private final int red, green, blue, alpha;

    public Color(int red, int green, int blue) { this(red, green, blue, 255); }
    public Color(int red, int green, int blue, int alpha) { this.red = red; this.green = green; this.blue = blue; this.alpha = alpha; }
    @Override public String toString() { return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")"; }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class GenericGradient extends Widget {
    private final Color top, bottom;
    private Orientation orientation = Orientation.VERTICAL;

    public GenericGradient(Color top, Color bottom) { this.top = top; this.bottom = bottom; }
    public GenericGradient setOrientation(Orientation orientation) { this.orientation = orientation; return this; }
}

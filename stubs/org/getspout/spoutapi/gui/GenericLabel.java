// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class GenericLabel extends Widget {
    private String text;
    private Color textColor = new Color(255, 255, 255);
    private float scale = 1f;

    public GenericLabel() { this(""); }
    public GenericLabel(String text) { this.text = text; }
    public GenericLabel setText(String text) { this.text = text; return this; }
    public GenericLabel setTextColor(Color color) { textColor = color; return this; }
    public GenericLabel setScale(float scale) { this.scale = scale; return this; }
    public String getText() { return text; }
}

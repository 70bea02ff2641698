// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class GenericButton extends Widget implements Button {
    private String text;

    public GenericButton() { this(""); }
    public GenericButton(String text) { this.text = text; }
    public GenericButton setText(String text) { this.text = text; return this; }
    public String getText() { return text; }
}

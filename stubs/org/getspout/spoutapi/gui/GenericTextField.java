// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

/** Text set by the server is stored as given; the client keeps typed text within the limits. */
public class GenericTextField extends Widget implements TextField {
    private String text = "";
    private int maxChars = 16, maxLines = 1;
    private Color borderColor = new Color(160, 160, 160), fieldColor = new Color(0, 0, 0);
    private boolean focus;

    public GenericTextField setText(String text) { this.text = text; return this; }
    public GenericTextField setMaximumCharacters(int max) { maxChars = max; return this; }
    public GenericTextField setMaximumLines(int max) { maxLines = max; return this; }
    public GenericTextField setBorderColor(Color color) { borderColor = color; return this; }
    public GenericTextField setFieldColor(Color color) { fieldColor = color; return this; }
    /** Only one text field of a screen has the focus. */
    public GenericTextField setFocus(boolean focus) {
        if (focus && screen != null)
            for (Widget w : screen.getAttachedWidgets()) if (w instanceof GenericTextField t) t.focus = false;
        this.focus = focus;
        return this;
    }
    public String getText() { return text; }
    public int getMaximumCharacters() { return maxChars; }
    public int getMaximumLines() { return maxLines; }
    public boolean isFocus() { return focus; }
}

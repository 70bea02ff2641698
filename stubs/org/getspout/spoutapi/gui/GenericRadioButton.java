// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

/** Selecting a radio button clears the others of its group on the same screen. */
public class GenericRadioButton extends GenericButton {
    private boolean selected;
    private int group;

    public GenericRadioButton(String text) { super(text); }
    public GenericRadioButton setGroup(int group) { this.group = group; return this; }
    public boolean isSelected() { return selected; }

    public GenericRadioButton setSelected(boolean selected) {
        if (selected && screen != null)
            for (Widget w : screen.getAttachedWidgets())
                if (w instanceof GenericRadioButton r && r != this && r.group == group) r.selected = false;
        this.selected = selected;
        return this;
    }
}

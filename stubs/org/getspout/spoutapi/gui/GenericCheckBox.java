// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class GenericCheckBox extends GenericButton {
    private boolean checked;

    public GenericCheckBox(String text) { super(text); }
    public GenericCheckBox setChecked(boolean checked) { this.checked = checked; return this; }
    public boolean isChecked() { return checked; }
}

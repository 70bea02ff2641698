// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

/** A drop-down: its button text stays as set; a pick sets the selection, then onSelectionChanged runs. */
public class GenericComboBox extends GenericButton {
    private List<String> items = new ArrayList<>();
    private int selection = -1;

    public GenericComboBox setItems(List<String> items) { this.items = new ArrayList<>(items); selection = -1; return this; }
    public List<String> getItems() { return items; }
    public GenericComboBox setSelection(int row) { selection = row >= 0 && row < items.size() ? row : -1; return this; }
    public int getSelectedRow() { return selection; }
    public String getSelectedItem() { return selection < 0 ? null : items.get(selection); }
    public void onSelectionChanged(int selection, String text) { }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

/** A list of items with one selected row (-1: none); a pick sets the selection, then onSelected runs. */
public class GenericListWidget extends Widget {
    private final List<ListWidgetItem> items = new ArrayList<>();
    private int selection = -1;

    public GenericListWidget addItem(ListWidgetItem item) { items.add(item); return this; }
    public ListWidgetItem[] getItems() { return items.toArray(new ListWidgetItem[0]); }
    public ListWidgetItem getItem(int row) { return row >= 0 && row < items.size() ? items.get(row) : null; }
    public GenericListWidget clear() { items.clear(); selection = -1; return this; }
    public GenericListWidget setSelection(int row) { selection = row >= 0 && row < items.size() ? row : -1; return this; }
    public int getSelectedRow() { return selection; }
    public ListWidgetItem getSelectedItem() { return getItem(selection); }
    public void onSelected(int item, boolean doubleClick) { }

    /** Removes the item; the selection follows the rows that remain, or is cleared with its row. */
    public boolean removeItem(ListWidgetItem item) {
        int row = items.indexOf(item);
        if (row < 0) return false;
        items.remove(row);
        if (row == selection) selection = -1;
        else if (row < selection) selection--;
        return true;
    }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

public class ListWidgetItem {
    private final String title, text;

    public ListWidgetItem(String title, String text) { this.title = title; this.text = text; }
    public String getTitle() { return title; }
    public String getText() { return text; }
}

// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

/** A screen holds its widgets in the order they were attached (each at most once). */
public abstract class Screen extends Widget {
    private final List<Widget> widgets = new ArrayList<>();

    protected Screen() { setWidth(427); setHeight(240); }

    public Screen attachWidget(Plugin plugin, Widget widget) {
        if (!widgets.contains(widget)) widgets.add(widget);
        widget.screen = this;
        widget.plugin = plugin;
        if (this.plugin == null) this.plugin = plugin;
        return this;
    }

    public Screen removeWidget(Widget widget) {
        if (widgets.remove(widget)) widget.screen = null;
        return this;
    }

    public Widget[] getAttachedWidgets() { return widgets.toArray(new Widget[0]); }
}

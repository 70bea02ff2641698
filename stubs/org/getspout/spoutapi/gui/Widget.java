// Stand-in for the Spout API: only the members NeoScript calls.
package org.getspout.spoutapi.gui;

import org.bukkit.plugin.Plugin;

/** A widget holds its own state; the screen it is attached to is kept in {@link #screen}. */
public abstract class Widget {
    protected Screen screen;
    protected Plugin plugin;
    private int x, y, width, height, marginLeft, marginRight;
    private boolean visible = true, enabled = true, dirty;
    private String tooltip = "";
    private RenderPriority priority = RenderPriority.Normal;

    public Widget setX(int x) { this.x = x; return this; }
    public Widget setY(int y) { this.y = y; return this; }
    public Widget setWidth(int width) { this.width = width; return this; }
    public Widget setHeight(int height) { this.height = height; return this; }
    public Widget setVisible(boolean visible) { this.visible = visible; return this; }
    public Widget setEnabled(boolean enabled) { this.enabled = enabled; return this; }
    public Widget setTooltip(String tooltip) { this.tooltip = tooltip; return this; }
    public Widget setPriority(RenderPriority priority) { this.priority = priority; return this; }
    public Widget setMarginLeft(int margin) { marginLeft = margin; return this; }
    public Widget setMarginRight(int margin) { marginRight = margin; return this; }
    /**
     * Only stores the flag in this stub, and nothing here reads it; in Spout a widget marked dirty
     * is sent to the client again.
     */
    public Widget setDirty(boolean dirty) { this.dirty = dirty; return this; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isVisible() { return visible; }
    public boolean isEnabled() { return enabled; }
    public String getTooltip() { return tooltip; }
    public Plugin getPlugin() { return plugin; }
}

// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.material;

import org.bukkit.Material;

/** A type id with its data value, as an item stack carries them. */
public class MaterialData {
    private final int type;
    private final byte data;

    public MaterialData(int type, byte data) { this.type = type; this.data = data; }
    public byte getData() { return data; }

    @Override public String toString() { return Material.getMaterial(type) + "(" + data + ")"; }
}

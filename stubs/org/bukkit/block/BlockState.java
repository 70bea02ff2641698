// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.block;

import org.bukkit.Material;

/** A snapshot of a block's type and data, written back by update(). */
public class BlockState {
    protected final Block block;
    protected final int type;
    protected byte data;

    public BlockState(Block block) { this.block = block; type = block.getTypeId(); data = block.getData(); }
    public Block getBlock() { return block; }
    public Material getType() { return Material.getMaterial(type); }
    public byte getRawData() { return data; }

    /** Writes the snapshot back, only while the block still has the snapshot's type. */
    public boolean update() {
        if (block.getTypeId() != type) return false;
        block.setData(data);
        return true;
    }
}

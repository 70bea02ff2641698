// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockRedstoneEvent extends Event {
    private final Block block;
    private final int oldCurrent;
    /**
     * This field is final, and there is no setNewCurrent as in Bukkit, so a listener cannot change
     * the new current.
     */
    private final int newCurrent;

    public BlockRedstoneEvent(Block block, int oldCurrent, int newCurrent) {
        this.block = block; this.oldCurrent = oldCurrent; this.newCurrent = newCurrent;
    }
    public Block getBlock() { return block; }
    public int getOldCurrent() { return oldCurrent; }
    public int getNewCurrent() { return newCurrent; }
}

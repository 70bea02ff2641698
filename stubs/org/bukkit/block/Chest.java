// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    private final Inventory inventory;

    public Chest(Block block, Inventory inventory) { super(block); this.inventory = inventory; }
    /** The block's own inventory (live, not a copy). */
    public Inventory getInventory() { return inventory; }
}

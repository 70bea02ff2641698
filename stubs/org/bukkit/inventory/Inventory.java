// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.inventory;

import java.util.HashMap;

/** Slots of item stacks; an empty slot is null. */
public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) { slots = new ItemStack[size]; }
    public int getSize() { return slots.length; }
    public synchronized ItemStack getItem(int i) { return slots[i]; }
    public synchronized void setItem(int i, ItemStack item) { slots[i] = item; }

    /** Fills matching stacks, then empty slots; returns what did not fit, by argument index. */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack it = items[n];
            int rest = it.getAmount(), max = it.getMaxStackSize();
            for (int i = 0; i < slots.length && rest > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(it) && slots[i].getAmount() < max) {
                    int add = Math.min(rest, max - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + add);
                    rest -= add;
                }
            }
            for (int i = 0; i < slots.length && rest > 0; i++) {
                if (slots[i] == null) {
                    int add = Math.min(rest, max);
                    slots[i] = new ItemStack(it.getTypeId(), add, it.getDurability(), it.getData().getData());
                    rest -= add;
                }
            }
            if (rest > 0) left.put(n, new ItemStack(it.getTypeId(), rest, it.getDurability(), it.getData().getData()));
        }
        return left;
    }
}

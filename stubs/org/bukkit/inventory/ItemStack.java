// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private final int type;
    private int amount;
    private short durability;
    private final byte data;

    public ItemStack(Material type, int amount) { this(type.getId(), amount, (short) 0, (byte) 0); }
    public ItemStack(int type, int amount, short damage, Byte data) {
        this.type = type; this.amount = amount; this.durability = damage; this.data = data == null ? 0 : data;
    }

    public int getTypeId() { return type; }
    public Material getType() { return Material.getMaterial(type); }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    /** The item's type id with its data value. */
    public MaterialData getData() { return new MaterialData(type, data); }
    /**
     * An unknown type gives 64 here, whereas Bukkit gives -1.
     */
    public int getMaxStackSize() { Material m = getType(); return m == null ? 64 : m.getMaxStackSize(); }
    boolean isSimilar(ItemStack o) { return o != null && o.type == type && o.durability == durability && o.data == data; }

    @Override public String toString() { return amount + " x " + getType() + "(" + type + "):" + data; }
}

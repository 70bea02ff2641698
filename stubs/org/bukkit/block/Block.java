// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

/** A position in a world; its state lives in the world's cells. Compares by position. */
public class Block {
    /** What the world stores for a position. */
    public static final class Cell {
        public int type, power;
        public byte data;
        public String[] lines;
        public Inventory inventory;
    }

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    private Cell cell() { return world.cells.get(this); }
    private Cell cellForWrite() { return world.cells.computeIfAbsent(this, b -> new Cell()); }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return Material.getMaterial(getTypeId()); }
    public int getTypeId() { Cell c = cell(); return c == null ? 0 : c.type; }
    public byte getData() { Cell c = cell(); return c == null ? 0 : c.data; }
    public void setData(byte data) { cellForWrite().data = data; }
    public void setType(Material type) { setTypeId(type.getId()); }
    public boolean setTypeId(int type) { return setTypeIdAndData(type, (byte) 0, true); }

    /** A new type clears the old type's power, sign text and inventory. */
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        Cell c = cellForWrite();
        if (c.type != type) {
            c.type = type;
            c.power = 0;
            c.lines = (type == 63 || type == 68) ? new String[] {"", "", "", ""} : null;
            int size = switch (type) { case 54 -> 27; case 23 -> 9; case 61, 62 -> 3; default -> 0; };
            c.inventory = size == 0 ? null : new Inventory(size);
        }
        c.data = data;
        if (type == 0) world.cells.remove(this);
        return true;
    }

    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }
    public Block getRelative(BlockFace f) { return getRelative(f, 1); }
    public Block getRelative(BlockFace f, int n) { return getRelative(f.getModX() * n, f.getModY() * n, f.getModZ() * n); }

    /** The power set on this block; a lever gives 15 while its bit 0x8 is set. */
    public int getBlockPower() {
        Cell c = cell();
        if (c == null) return 0;
        return c.type == 69 && (c.data & 0x8) != 0 ? Math.max(15, c.power) : c.power;
    }
    public int getBlockPower(BlockFace face) { return face == BlockFace.SELF ? getBlockPower() : getRelative(face).getBlockPower(); }
    /** Host side: set the redstone power level stored on this block. */
    public void setPower(int level) { cellForWrite().power = level; }

    /** A snapshot; sign lines written to it reach the world on update(). */
    public BlockState getState() {
        Cell c = cell();
        return switch (getTypeId()) {
            case 63, 68 -> new Sign(this, c.lines);
            case 54 -> new Chest(this, c.inventory);
            case 61, 62 -> new Furnace(this, c.inventory);
            case 23 -> new Dispenser(this, c.inventory);
            default -> new BlockState(this);
        };
    }

    /** Host side: write text into a sign block. */
    public void setLines(String[] lines) {
        Cell c = cell();
        if (c != null && c.lines != null) for (int i = 0; i < 4; i++) c.lines[i] = i < lines.length && lines[i] != null ? lines[i] : "";
    }
    public Inventory getInventory() { Cell c = cell(); return c == null ? null : c.inventory; }

    @Override public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "}"; }
}

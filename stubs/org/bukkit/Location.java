// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import java.util.Objects;
import org.bukkit.block.Block;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public Block getBlock() { return world.getBlockAt(this); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    /**
     * This ignores the worlds, whereas Bukkit throws IllegalArgumentException when the two
     * locations lie in different worlds or either has none.
     */
    public double distance(Location o) { return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)); }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    @Override public Location clone() { return new Location(world, x, y, z); }
    @Override public boolean equals(Object o) {
        return o instanceof Location l && Objects.equals(world, l.world) && Double.compare(x, l.x) == 0 && Double.compare(y, l.y) == 0
            && Double.compare(z, l.z) == 0;
    }
    @Override public int hashCode() { return Objects.hash(world, x, y, z); }
    @Override public String toString() { return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + "}"; }
}

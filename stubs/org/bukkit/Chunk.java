// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Entity;

/**
 * Bukkit's Chunk is an interface the server implements; here it is a plain class that any code can
 * construct from a world and coordinates.
 */
public class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public World getWorld() { return world; }

    public Entity[] getEntities() {
        List<Entity> l = new ArrayList<>();
        for (Entity e : world.getEntities())
            if (e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z) l.add(e);
        return l.toArray(new Entity[0]);
    }

    @Override public boolean equals(Object o) { return o instanceof Chunk c && c.world == world && c.x == x && c.z == z; }
    @Override public int hashCode() { return x * 31 + z; }
}

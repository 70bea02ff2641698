// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;

/** A world: blocks by position (only non-air cells stored), entities, time of day. */
public class World {
    private final String name;
    /** Block state by position; Block compares by position, so it is the key. */
    public final Map<Block, Block.Cell> cells = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private volatile long time;

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    public long getTime() { return time; }
    public void setTime(long t) { time = ((t % 24000) + 24000) % 24000; }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }
    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> l = new ArrayList<>();
        for (Entity e : entities) if (e instanceof LivingEntity le) l.add(le);
        return l;
    }
    public void addEntity(Entity e) { if (!entities.contains(e)) entities.add(e); }

    /** The chunks holding a stored block or an entity. */
    public Chunk[] getLoadedChunks() {
        Set<Chunk> s = new LinkedHashSet<>();
        for (Block b : cells.keySet()) s.add(new Chunk(this, b.getX() >> 4, b.getZ() >> 4));
        for (Entity e : entities) s.add(new Chunk(this, e.getLocation().getBlockX() >> 4, e.getLocation().getBlockZ() >> 4));
        return s.toArray(new Chunk[0]);
    }

    public LivingEntity spawnCreature(Location loc, EntityType type) {
        return (LivingEntity) standin.HostEntity.spawn(type, loc);
    }

    public Arrow spawnArrow(Location loc, Vector velocity, float speed, float spread) {
        Arrow a = (Arrow) standin.HostEntity.spawn(EntityType.ARROW, loc);
        a.setVelocity(velocity.clone().normalize().multiply(speed));
        return a;
    }

    @Override public String toString() { return "World{" + name + "}"; }
}

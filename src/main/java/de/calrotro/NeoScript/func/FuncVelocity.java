/*
 * Pushes entities inside a box placed relative to the sign by setting one shared velocity on each
 * of them, optionally stopping after a given number of entities. execute checks the argument count
 * and permission, then turns the arguments into two corner offsets, a velocity vector and a limit.
 * The actual work runs in a synchronous server task on the main thread, so the script gets its
 * empty result before any entity moves. The task collects loaded chunks that overlap the box, then
 * tests each entity's block position against the box.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class FuncVelocity extends Func {
	
	public FuncVelocity() {
		type = "Velocity";
	}
	
	@Override
	public Object[] execute(final IC ic, ArrayList<Object> args) {
		// Nine arguments are two corners as x, y, z triples followed by vx, vy, vz; an optional
		// tenth is the entity limit. Returning null marks a rejected call, while success returns
		// an empty array.
		if(!validArgCount(9, 10, args.size())) return null;
		if(!hasPermission(ic, "NeoScript.Func.special")) return null;
		final int x1 = getX((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int y1 = toInt(args.get(1));
		final int z1 = getZ((ICScript) ic, toInt(args.get(0)), toInt(args.get(2)));
		final int x2 = getX((ICScript) ic, toInt(args.get(3)), toInt(args.get(5)));
		final int y2 = toInt(args.get(4));
		final int z2 = getZ((ICScript) ic, toInt(args.get(3)), toInt(args.get(5)));
		final double vx = toDouble(args.get(6));
		final double vy = toDouble(args.get(7));
		final double vz = toDouble(args.get(8));
		final Vector velocity = new Vector(vx, vy, vz);
		final int count;
		// A limit of 0, the default, means no limit.
		if(args.size() == 10) count = toInt(args.get(9));
		else count = 0;
		NeoScript.instance.getServer().getScheduler().scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
			public void run() {
				ArrayList<Chunk> chunks = new ArrayList<Chunk>();
				// Shifting by 4 turns block coordinates into chunk coordinates by floor division
				// by 16, so negatives round down: block -1 gives chunk -1 and block 31 gives chunk
				// 1.
				int minChunkX = Math.min(ic.sign.getX() + x1, ic.sign.getX() + x2) >> 4;
				int maxChunkX = Math.max(ic.sign.getX() + x1, ic.sign.getX() + x2) >> 4;
				int minChunkZ = Math.min(ic.sign.getZ() + z1, ic.sign.getZ() + z2) >> 4;
				int maxChunkZ = Math.max(ic.sign.getZ() + z1, ic.sign.getZ() + z2) >> 4;
				for(Chunk chunk : ic.sign.getWorld().getLoadedChunks()) {
					if(chunk.getX() >= minChunkX && chunk.getX() <= maxChunkX
							&& chunk.getZ() >= minChunkZ && chunk.getZ() <= maxChunkZ) {
						if(!chunks.contains(chunk)) chunks.add(chunk);
					}
				}
				int i = 0;
				for(Chunk chunk : chunks) {
					for(Entity entity : chunk.getEntities()) {
						// This return ends the whole task once the limit is reached, not just the
						// current chunk.
						if(count != 0 && i >= count) return;
						// Both corners are inclusive, and positions are compared at block
						// precision.
						if(entity.getLocation().getBlockX() >= Math.min(ic.sign.getX() + x1, ic.sign.getX() + x2) && entity.getLocation().getBlockX() <= Math.max(ic.sign.getX() + x1, ic.sign.getX() + x2)
								&& entity.getLocation().getBlockY() >= Math.min(ic.sign.getY() + y1, ic.sign.getY() + y2) && entity.getLocation().getBlockY() <= Math.max(ic.sign.getY() + y1, ic.sign.getY() + y2)
								&& entity.getLocation().getBlockZ() >= Math.min(ic.sign.getZ() + z1, ic.sign.getZ() + z2) && entity.getLocation().getBlockZ() <= Math.max(ic.sign.getZ() + z1, ic.sign.getZ() + z2)) {
							entity.setVelocity(velocity);
							i++;
						}
				    }
				}
			}
			
		});
		return new Object[0];
	}
		
}

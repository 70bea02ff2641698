/*
 * Shoots an arrow from a point offset from the IC's sign: arguments 1 to 3 give the offset, mapped
 * through getX and getZ, so ic must be an ICScript. Arguments 4 to 6 give the velocity, and an
 * optional seventh gives the speed. Spawning is queued on the server's main thread, and an empty
 * result returns at once.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.util.Vector;

public class FuncArrow extends Func {
	public FuncArrow() {
		type = "Arrow";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(6, 7, funcArgs.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.special"))
			return null;

		final int x = getX((ICScript)ic, toInt(funcArgs.get(0)), toInt(funcArgs.get(2)));
		final int y = toInt(funcArgs.get(1));
		final int z = getZ((ICScript)ic, toInt(funcArgs.get(0)), toInt(funcArgs.get(2)));

		final Vector velocity = new Vector(toDouble(funcArgs.get(3)), toDouble(funcArgs.get(4)), toDouble(funcArgs.get(5)));
		// With a speed, only the direction is kept: velocity 3, 4, 0 with speed 10 becomes 6, 8,
		// 0.
		if (funcArgs.size() == 7){
			velocity.normalize();
			velocity.multiply(toDouble(funcArgs.get(6)));
		}
		
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
					public void run() {
						Location loc = new Location(ic.sign.getWorld(),ic.sign.getLocation().getX()+x,ic.sign.getLocation().getY()+y,ic.sign.getLocation().getZ()+z);
						Arrow arrow = ic.sign.getWorld().spawnArrow(loc, velocity, 3, 0);
						arrow.setVelocity(velocity);
					}
				});

		return new Object[] {};
	}
}

/*
 * Registers an IC from the sign at absolute x, y, z in the sign's world, in a task run later on
 * the main thread; execute itself returns an empty result at once.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.Main;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class FuncBCreateIC extends Func {
	public FuncBCreateIC() {
		type = "BCreateIC";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(3, funcArgs.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.admin"))
			return null;

		final int x = toInt(funcArgs.get(0));
		final int y = toInt(funcArgs.get(1));
		final int z = toInt(funcArgs.get(2));

		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
					public void run() {
						Location loc = new Location(ic.sign.getWorld(), x, y,
								z);
						Block block = loc.getBlock();
						if (block.getType() != Material.SIGN_POST
								&& block.getType() != Material.WALL_SIGN)
							return;
						IC testic;
						// findIC is called until it finds nothing, so every IC already registered
						// at that spot is dropped before the new one is created.
						while ((testic = Main.findIC(block.getLocation())) != null)
							Main.ics.remove(testic);
						Sign s = (Sign) block.getState();
						// The owner comes from parser.callingScript as it stands when the task
						// runs, not when execute was called.
						IC newic = Main.createIC(0, block, s.getLines(),
								parser.callingScript.owner);
						if (newic == null)
							return;
						newic.id = Main.save(newic);
					}
				});

		return new Object[] {};
	}
}

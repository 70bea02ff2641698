/*
 * Reads slot k of the chest, dispenser or furnace at absolute x, y, z in the sign's world and
 * returns the item's amount, type id and data value. The lookup runs on the server's main thread
 * through callSyncMethod, while the caller blocks on the Future.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class FuncBGetInv extends Func {
	public FuncBGetInv() {
		type = "BGetInv";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> funcArgs) {
		if (!validArgCount(4, funcArgs.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.admin"))
			return null;

		final int x = toInt(funcArgs.get(0));
		final int y = toInt(funcArgs.get(1));
		final int z = toInt(funcArgs.get(2));
		final int k = toInt(funcArgs.get(3));

		Future<Object[]> returnFuture = NeoScript.instance.getServer().getScheduler().callSyncMethod(NeoScript.instance, new Callable<Object[]>() {
			public Object[] call(){
				Location loc = new Location(ic.sign.getWorld(), x, y,
						z);
				Block b = loc.getBlock();

				Inventory inv = null;
				if (b.getType() == Material.CHEST) {
					inv = ((Chest) b.getState()).getInventory();
				} else if (b.getType() == Material.DISPENSER) {
					inv = ((Dispenser) b.getState()).getInventory();
				} else if (b.getType() == Material.FURNACE) {
					inv = ((Furnace) b.getState()).getInventory();
				} else {
					// Any other block makes the task return null, which execute passes on, so the
					// caller gets null rather than an array.
					return null;
				}
				try {
					// Returns amount, type id and data value. A slot that cannot be read, such as an
					// empty or out-of-range one, yields three nulls.
					ItemStack it = inv.getItem(k);
					// For a slot holding 5 items the first element is 5; the data byte is widened
					// to int.
					return new Object[] { it.getAmount(), it.getTypeId(), (int) it.getData().getData() };
				} catch (Exception e) {
					return new Object[3];
				}
			}
		});
		try {
			return returnFuture.get();
		} catch (Exception e) {
			e.printStackTrace();
			parser.printError("Internal error", "", "{"+type+"} An Internal error occured.");
			return new Object[]{};
		}
	}
}

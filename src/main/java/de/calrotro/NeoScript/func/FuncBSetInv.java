/*
 * Puts an item stack into one slot of a chest, dispenser or furnace at absolute world coordinates.
 * The arguments are read at call time, and the inventory change is queued to the server's main
 * thread, so the script goes on before it happens. Any other block type is left untouched without
 * an error.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * {BSetInv(x, y, z, k, amount, id, data)} IF(ADMIN) Sets an item in a chest,
 * dispenser or furnace
 * 
 */
public class FuncBSetInv extends Func
{

	public FuncBSetInv() {
		type = "BSetInv";
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object[] execute(final IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(6, 7, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.admin")) return null;
		final int x = toInt(params.get(0));
		final int y = toInt(params.get(1));
		final int z = toInt(params.get(2));
		final int k = toInt(params.get(3));
		final int amount = toInt(params.get(4));
		final int id = toInt(params.get(5));
		final byte data;
		// The optional seventh argument is the material data byte and defaults to 0; the item's
		// damage value is always passed as 0.
		if (params.size()==7)
			data = (byte)toInt(params.get(6));
		else
			data = 0;
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable()
				{
					public void run()
					{
						Block b = new Location(ic.sign.getWorld(), x, y, z).getBlock();
						Inventory inventory;
						if (b.getType() == Material.CHEST)
							inventory = ((Chest)b.getState()).getInventory();
						else if (b.getType() == Material.DISPENSER)
							inventory = ((Dispenser)b.getState()).getInventory();
						else if (b.getType() == Material.FURNACE)
							inventory = ((Furnace)b.getState()).getInventory();
						else
							return;
						// An exception from setItem, such as for a slot k the inventory does not
						// have, is caught and dropped.
						try
						{
							inventory.setItem(k, new ItemStack(id, amount, (short)0, data));
						} catch (Exception e)
						{
						}
					}
				});
		return new Object[] {};
	}

}

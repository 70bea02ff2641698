/*
 * Writes text into one line of a sign at absolute world coordinates, for holders of the admin
 * permission. Two main-thread tasks run in turn. The first checks that the block is a sign post or
 * wall sign and builds a Lines object holding only the given line. The second, a ThreadSign,
 * writes it to the block on a later tick.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.Lines;
import de.calrotro.NeoScript.NeoScript;
import de.calrotro.NeoScript.ThreadSign;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * {BSetLine(x, y, z, line, text)} IF(ADMIN) Sets a line of a sign at the given
 * position
 * 
 */
public class FuncBSetLine extends Func
{

	public FuncBSetLine()
	{
		type = "BSetLine";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(5, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.admin")) return null;
		final int x = toInt(params.get(0));
		final int y = toInt(params.get(1));
		final int z = toInt(params.get(2));
		final int line = toInt(params.get(3));
		final String text = toStr(params.get(4));
		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable()
				{
					@SuppressWarnings("deprecation")
					public void run()
					{
						Block b = new Location(ic.sign.getWorld(), x, y, z).getBlock();
						// Any other block type ends the task silently.
						if (b.getType() != Material.SIGN_POST
								&& b.getType() != Material.WALL_SIGN) return;
						// set (and write) text
						Lines lines = new Lines();
						lines.setLine(line, text);
						NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance,
								new ThreadSign(b, lines));
					}
				});
		return new Object[] {};
	}

}

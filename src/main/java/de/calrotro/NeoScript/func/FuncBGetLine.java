package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

/**
 * {BGetLine(x, y, z, line)} IF(ADMIN) Gets a line of a sign at the given
 * position
 * 
 */
public class FuncBGetLine extends Func
{
	public FuncBGetLine()
	{
		type = "BGetLine";
	}

	@Override
	public Object[] execute(final IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(4, params.size())) return null;
		if (!hasPermission(ic, "NeoScript.Func.admin")) return null;
		final int x = toInt(params.get(0));
		final int y = toInt(params.get(1));
		final int z = toInt(params.get(2));
		final int line = toInt(params.get(3));
		// read the sign on the main thread
		Future<String> returnFuture = NeoScript.instance.getServer().getScheduler()
				.callSyncMethod(NeoScript.instance, new Callable<String>()
				{
					public String call()
					{
						// get correct block
						Block b = new Location(ic.sign.getWorld(), x, y, z).getBlock();
						if (b.getType() != Material.SIGN_POST
								&& b.getType() != Material.WALL_SIGN) return null;
						Sign s = (Sign) b.getState();
						return s.getLine(line);
					}
				});
		String text;
		try
		{ // wait for the text
			text = returnFuture.get();
		} catch (Exception e)
		{ // not successfully executed
			e.printStackTrace();
			parser.printError("Internal error", "", "{" + type
					+ "} An Internal error occured.");
			return new Object[] {};
		}
		return new Object[] { text };
	}
}

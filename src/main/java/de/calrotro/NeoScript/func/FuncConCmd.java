/*
 * Runs a command line either as the owning player or from the server console, depending on how
 * many arguments are given.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * {ConCmd(cmd[, p]) IF(p=admin)} Executes a command as the owner, or from the
 * console if p is given
 * 
 */
public class FuncConCmd extends Func
{
	public FuncConCmd()
	{
		type = "ConCmd";
	}

	@Override
	@SuppressWarnings("deprecation")
	public Object[] execute(IC ic, ArrayList<Object> params)
	{
		if (!validArgCount(1, 2, params.size())) return null;
		// Only the count matters, and the value of the second argument is never read. With one
		// argument, an offline or unknown owner turns the call into a no-op.
		if (params.size() == 1)
		{
			if (!hasPermission(ic, "NeoScript.Func.player")) return null;
			Player p = NeoScript.server.getPlayer(ic.owner);
			if (p == null || !p.isOnline()) return new Object[0];
			NeoScript.server.dispatchCommand(p, toStr(params.get(0)));
		} else
		{
			if (!hasPermission(ic, "NeoScript.Func.admin")) return null;
			NeoScript.server.dispatchCommand(
					NeoScript.server.getConsoleSender(), toStr(params.get(0)));
		}
		return new Object[] {};
	}

}

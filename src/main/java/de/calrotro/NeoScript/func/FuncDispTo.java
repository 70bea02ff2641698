/*
 * Sends a chat message to every online player, or, given a second argument, only to the player
 * found by that name if online; it needs the admin permission. Before sending, "&" followed by a
 * hex digit is turned into the section-sign colour code.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class FuncDispTo extends Func {
	public FuncDispTo() {
		this.type = "DispTo";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, 2, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.admin"))
			return null;
		final String message = toStr(args.get(0)).replaceAll("&([0-9a-f])", "§$1");
		if (args.size() == 1) {
			Player[] players = NeoScript.server.getOnlinePlayers();
			for (final Player player : players)
				player.sendMessage(message);
		} else {
			final Player player = NeoScript.server.getPlayer(toStr(args.get(1)));
			if (player != null && player.isOnline())
				player.sendMessage(message);
		}
		return new Object[0];
	}
}

package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FuncDisp extends Func {
	private IC script;

	public FuncDisp() {
		this.type = "Disp";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, 2, args.size()))
			return null;

		if (!hasPermission(ic, "NeoScript.Func.player"))
			return null;

		script = ic;
		final String message = toStr(args.get(0)).replaceAll("&([0-9a-f])",
				"§$1");

		NeoScript.instance.getServer().getScheduler()
				.scheduleSyncDelayedTask(NeoScript.instance, new Runnable() {
					@Override
					public void run() {
						Player user = NeoScript.server.getPlayer(parser.callingScript.owner);
						if (args.size() == 2) {
							double radius = toDouble(args.get(1));
							if (radius > dispMaxRadius && !ic.hasPermission("NeoScript.Script.ignoreDispMaxRadius")) {
								parser.printError("can't disp r=" + radius, "allowed is " + dispMaxRadius, "{" + type + "} Display range limit of " + dispMaxRadius + " exceeded.");
								return;
							}
							for (final Player p : NeoScript.server.getOnlinePlayers())
								if (isInRadius(radius, p.getLocation()))
									p.sendMessage(message);
						} else if (user != null && user.isOnline()) {
							user.sendMessage(message);
						}
					}
				});
		return new Object[0];
	}

	/**
	 * Returns the distance between two points
	 * 
	 * @param x1
	 *            X of the first point
	 * @param y1
	 *            Y of the first point
	 * @param z1
	 *            Z of the first point
	 * @param x2
	 *            X of the second point
	 * @param y2
	 *            Y of the second point
	 * @param z2
	 *            Z of the second point
	 * @return The distance between the two points
	 */
	private double distance(double x1, double y1, double z1, double x2,
			double y2, double z2) {
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)
				+ Math.pow(z2 - z1, 2));
	}

	private boolean isInRadius(double radius, Location l) {
		double x1 = Math.round(l.getBlockX());
		double y1 = Math.round(l.getBlockY());
		double z1 = Math.round(l.getBlockZ());
		double range = Math.round(distance(this.script.sign.getX(), this.script.sign.getY(), this.script.sign.getZ(),
				x1, y1, z1));
		if (range <= radius)
			return true;
		else
			return false;
	}

}

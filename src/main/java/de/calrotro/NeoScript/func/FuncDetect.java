/*
 * Answers whether a living entity of a chosen category lies within a radius of the script's sign,
 * returning a single Boolean. After the argument, permission and radius-limit checks, one branch
 * per category ("player", "monster", "animal", "any") scans the candidates. Each branch keeps the
 * nearest rounded distance through getClosest, which reads the sign from the script field set
 * earlier in execute. An unknown category leaves the result false.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;
import de.calrotro.NeoScript.NeoScript;

import java.util.ArrayList;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;

public class FuncDetect extends Func {

	/**
	 * Holds the IC of the current call so getClosest can reach its sign; it must be assigned
	 * before any scan.
	 */
	private IC script;

	public FuncDetect() {
		this.type = "Detect";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(2, 3, args.size()))
			return null;

		if (!hasPermission(ic, "NeoScript.Func.player"))
			return null;

		Object[] funcReturn = new Object[1];
		funcReturn[0] = false;

		script = ic;

		double radius = toDouble(args.get(0));
		String toDetect = toStr(args.get(1));
		// An empty filter accepts every candidate of the category. For monsters and animals, a
		// filter that names none of the listed kinds matches nothing, so the result is false.
		String specify = "";	// optionnal third argument

		if (args.size() == 3) {
			specify = toStr(args.get(2));
		}

		if (radius > detectMaxRadius && !ic.hasPermission("NeoScript.Script.ignoreDetectMaxRadius")) {
			parser.printError("r too high: " + radius, "allowed: "
					+ detectMaxRadius, "{" + type + "} Detect range limit of " + detectMaxRadius + " exceeded.");
			return new Object[0];
		}
		
		if (toDetect.equalsIgnoreCase("player")) {
			// -1 marks that nothing has been found yet, which is why it is checked along with the
			// radius.
			double closest = -1;
			for (final Player p : NeoScript.server.getOnlinePlayers()) {
				// Only players in the sign's world are measured, since Location.distance rejects
				// locations in different worlds. A non-empty filter keeps only players whose name
				// contains it, ignoring case.
				if (p.getWorld().equals(ic.sign.getWorld()) && (specify.equals("")
				|| p.getName().toLowerCase().contains(specify.toLowerCase()))) {
					closest = getClosest(closest, p);
				}
			}
			funcReturn[0] = closest <= radius && closest != -1;

		} else if (toDetect.equalsIgnoreCase("monster")) {
			double closest = -1;
			for (LivingEntity e : ic.sign.getWorld().getLivingEntities()) {
				if (
					(
							e instanceof Monster ||
							e instanceof Ghast ||
							e instanceof Giant ||
							e instanceof Slime ) &&
						(
							specify.equals("")
						 || (specify.equalsIgnoreCase("zombie") && e instanceof Zombie)
						 || (specify.equalsIgnoreCase("spider") && e instanceof Spider)
						 || (specify.equalsIgnoreCase("creeper") && e instanceof Creeper)
						 || (specify.equalsIgnoreCase("skeleton") && e instanceof Skeleton)
						 || (specify.equalsIgnoreCase("ghast") && e instanceof Ghast)
						 || (specify.equalsIgnoreCase("giant") && e instanceof Giant)
						 || (specify.equalsIgnoreCase("slime") && e instanceof Slime)
						) ) {
					closest = getClosest(closest, e);
				}
			}
			funcReturn[0] = closest <= radius && closest != -1;

		} else if (toDetect.equalsIgnoreCase("animal")) {
			double closest = -1;
			for (LivingEntity e : ic.sign.getWorld().getLivingEntities()) {
				// a squid is a water mob, not one of the Animals, and is only found by its name
				if ((e instanceof Animals || specify.equalsIgnoreCase("squid")) &&
						(
							specify.equals("") ||
							(specify.equalsIgnoreCase("sheep") && e instanceof Sheep) ||
							(specify.equalsIgnoreCase("wolf") && e instanceof Wolf) ||
							(specify.equalsIgnoreCase("pig") && e instanceof Pig) ||
							(specify.equalsIgnoreCase("chicken") && e instanceof Chicken) ||
							(specify.equalsIgnoreCase("cow") && e instanceof Cow ) ||
							(specify.equalsIgnoreCase("squid") && e instanceof Squid ) )
						) {
					closest = getClosest(closest, e);
				}
			}
			funcReturn[0] = closest <= radius && closest != -1;

		} else if (toDetect.equalsIgnoreCase("any")) {
			double closest = -1;
			for (LivingEntity e : ic.sign.getWorld().getLivingEntities()) {
				closest = getClosest(closest, e);
			}
			funcReturn[0] = closest <= radius && closest != -1;

		}
		return funcReturn;
	}

	/**
	 * The distance is rounded to a whole number before comparing, so an entity 4.6 blocks away
	 * counts as 5 and fails a radius of 4.7.
	 */
	private double getClosest(double closest, LivingEntity e) {
		double range = Math.round(this.script.sign.getLocation().distance(e.getLocation()));
		// The first candidate replaces the -1 marker; later ones replace the value only when
		// strictly nearer.
		return ((closest == -1) || (range < closest)) ? range : closest;
	}
}

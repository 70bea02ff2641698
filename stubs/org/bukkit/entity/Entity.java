// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();
    World getWorld();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean teleport(Location location);
}

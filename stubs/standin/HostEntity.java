// Stand-in server host (not Bukkit API): an entity of the stand-in world, with position and velocity.
package standin;

import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.*;
import org.bukkit.util.Vector;

public class HostEntity implements Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    protected EntityType type;
    protected volatile Location location;
    protected volatile Vector velocity = new Vector();

    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    public boolean teleport(Location l) { location = l.clone(); return true; }
    @Override public String toString() { return type + " #" + id; }

    /** Creates an entity of the type's kind (so instanceof Zombie etc. hold) and adds it to the world. */
    public static Entity spawn(EntityType t, Location loc) {
        HostEntity e = switch (t) {
            case ARROW -> new Arr();
            case ZOMBIE, PIG_ZOMBIE -> new Zom();
            case SPIDER, CAVE_SPIDER -> new Spi();
            case CREEPER -> new Cre();
            case SKELETON -> new Ske();
            case GIANT -> new Gia();
            case SLIME, MAGMA_CUBE -> new Sli();
            case GHAST -> new Gha();
            // Blaze, enderman and silverfish get only Monster here and an ocelot only Animals, so
            // instanceof Blaze, Enderman, Silverfish or Ocelot is false, unlike Bukkit.
            case BLAZE, ENDERMAN, SILVERFISH -> new Mon();
            case SHEEP -> new She();
            case WOLF -> new Wol();
            case PIG -> new Pi();
            case CHICKEN -> new Chi();
            case COW, MUSHROOM_COW -> new Co();
            case OCELOT -> new Ani();
            case SQUID -> new Squ();
            // Any type without a case, a non-living one too, becomes a LivingEntity here, unlike
            // Bukkit.
            default -> new Liv();
        };
        e.type = t;
        e.location = loc.clone();
        loc.getWorld().addEntity(e);
        return e;
    }

    static class Arr extends HostEntity implements Arrow {}
    static class Liv extends HostEntity implements LivingEntity {}
    static class Mon extends HostEntity implements Monster {}
    static class Ani extends HostEntity implements Animals {}
    static class Zom extends HostEntity implements Zombie {}
    static class Spi extends HostEntity implements Spider {}
    static class Cre extends HostEntity implements Creeper {}
    static class Ske extends HostEntity implements Skeleton {}
    static class Gia extends HostEntity implements Giant {}
    static class Sli extends HostEntity implements Slime {}
    static class Gha extends HostEntity implements Ghast {}
    static class She extends HostEntity implements Sheep {}
    static class Wol extends HostEntity implements Wolf {}
    static class Pi extends HostEntity implements Pig {}
    static class Chi extends HostEntity implements Chicken {}
    static class Co extends HostEntity implements Cow {}
    static class Squ extends HostEntity implements Squid {}
}

// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.entity;

public enum EntityType {
    ARROW("Arrow"), CREEPER("Creeper"), SKELETON("Skeleton"), SPIDER("Spider"), GIANT("Giant"), ZOMBIE("Zombie"),
    SLIME("Slime"), GHAST("Ghast"), PIG_ZOMBIE("PigZombie"), ENDERMAN("Enderman"), CAVE_SPIDER("CaveSpider"),
    SILVERFISH("Silverfish"), BLAZE("Blaze"), MAGMA_CUBE("LavaSlime"), ENDER_DRAGON("EnderDragon"), PIG("Pig"),
    SHEEP("Sheep"), COW("Cow"), CHICKEN("Chicken"), SQUID("Squid"), WOLF("Wolf"), MUSHROOM_COW("MushroomCow"),
    SNOWMAN("SnowMan"), OCELOT("Ozelot"), IRON_GOLEM("VillagerGolem"), VILLAGER("Villager"), PLAYER(null);

    private final String name;
    EntityType(String name) { this.name = name; }
    public String getName() { return name; }

    /**
     * This knows only the listed types, so a name such as Painting gives null here, unlike Bukkit.
     */
    public static EntityType fromName(String name) {
        for (EntityType t : values()) if (t.name != null && t.name.equalsIgnoreCase(name)) return t;
        return null;
    }
}

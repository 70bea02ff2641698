// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** The classic block ids 0..124 and the items the code names. */
public enum Material {
    AIR, STONE, GRASS, DIRT, COBBLESTONE, WOOD, SAPLING, BEDROCK, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA,
    SAND, GRAVEL, GOLD_ORE, IRON_ORE, COAL_ORE, LOG, LEAVES, SPONGE, GLASS, LAPIS_ORE, LAPIS_BLOCK, DISPENSER,
    SANDSTONE, NOTE_BLOCK, BED_BLOCK, POWERED_RAIL, DETECTOR_RAIL, PISTON_STICKY_BASE, WEB, LONG_GRASS, DEAD_BUSH,
    PISTON_BASE, PISTON_EXTENSION, WOOL, PISTON_MOVING_PIECE, YELLOW_FLOWER, RED_ROSE, BROWN_MUSHROOM, RED_MUSHROOM,
    GOLD_BLOCK, IRON_BLOCK, DOUBLE_STEP, STEP, BRICK, TNT, BOOKSHELF, MOSSY_COBBLESTONE, OBSIDIAN, TORCH, FIRE,
    MOB_SPAWNER, WOOD_STAIRS, CHEST, REDSTONE_WIRE, DIAMOND_ORE, DIAMOND_BLOCK, WORKBENCH, CROPS, SOIL, FURNACE,
    BURNING_FURNACE, SIGN_POST, WOODEN_DOOR, LADDER, RAILS, COBBLESTONE_STAIRS, WALL_SIGN, LEVER, STONE_PLATE,
    IRON_DOOR_BLOCK, WOOD_PLATE, REDSTONE_ORE, GLOWING_REDSTONE_ORE, REDSTONE_TORCH_OFF, REDSTONE_TORCH_ON,
    STONE_BUTTON, SNOW, ICE, SNOW_BLOCK, CACTUS, CLAY, SUGAR_CANE_BLOCK, JUKEBOX, FENCE, PUMPKIN, NETHERRACK,
    SOUL_SAND, GLOWSTONE, PORTAL, JACK_O_LANTERN, CAKE_BLOCK, DIODE_BLOCK_OFF, DIODE_BLOCK_ON, LOCKED_CHEST,
    TRAP_DOOR, MONSTER_EGGS, SMOOTH_BRICK, HUGE_MUSHROOM_1, HUGE_MUSHROOM_2, IRON_FENCE, THIN_GLASS, MELON_BLOCK,
    PUMPKIN_STEM, MELON_STEM, VINE, FENCE_GATE, BRICK_STAIRS, SMOOTH_STAIRS, MYCEL, WATER_LILY, NETHER_BRICK,
    NETHER_FENCE, NETHER_BRICK_STAIRS, NETHER_WARTS, ENCHANTMENT_TABLE, BREWING_STAND, CAULDRON, ENDER_PORTAL,
    ENDER_PORTAL_FRAME, ENDER_STONE, DRAGON_EGG, REDSTONE_LAMP_OFF, REDSTONE_LAMP_ON,
    // items
    REDSTONE(331, 64), SIGN(323, 1);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();
    static { for (Material m : values()) BY_ID.put(m.id, m); }

    private final int id, maxStack;
    Material() { id = ordinal(); maxStack = 64; }
    Material(int id, int maxStack) { this.id = id; this.maxStack = maxStack; }

    public int getId() { return id; }
    public int getMaxStackSize() { return maxStack; }
    /**
     * Ids absent from this enum give null, so item ids other than 323 and 331 return null here,
     * whereas Bukkit's getMaterial returns the matching item.
     */
    public static Material getMaterial(int id) { return BY_ID.get(id); }
    public static Material matchMaterial(String name) {
        try { return getMaterial(Integer.parseInt(name.trim())); } catch (NumberFormatException e) { }
        try { return valueOf(name.trim().toUpperCase().replace(' ', '_')); } catch (IllegalArgumentException e) { return null; }
    }
}

// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.block;

/** The old axes: NORTH = -x, EAST = -z, SOUTH = +x, WEST = +z. */
public enum BlockFace {
    NORTH(-1, 0, 0), EAST(0, 0, -1), SOUTH(1, 0, 0), WEST(0, 0, 1), UP(0, 1, 0), DOWN(0, -1, 0), SELF(0, 0, 0);

    private final int modX, modY, modZ;
    BlockFace(int x, int y, int z) { modX = x; modY = y; modZ = z; }
    public int getModX() { return modX; }
    public int getModY() { return modY; }
    public int getModZ() { return modZ; }

    public BlockFace getOppositeFace() {
        return switch (this) {
            case NORTH -> SOUTH; case SOUTH -> NORTH; case EAST -> WEST; case WEST -> EAST;
            case UP -> DOWN; case DOWN -> UP; default -> SELF;
        };
    }
}

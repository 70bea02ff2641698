// Stand-in server host (not Bukkit API): a player; what it is sent is printed as "[to NAME] message".
package standin;

import java.util.HashSet;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class HostPlayer extends HostEntity implements Player {
    protected final HostServer server;
    private final String name;
    private final boolean op;
    private final Inventory inventory = new Inventory(36);
    private volatile Block target;

    public HostPlayer(HostServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        type = EntityType.PLAYER;
        location = new Location(server.world, 0.5, 64, 0.5);
    }

    public void sendMessage(String message) { HostServer.out("[to " + name + "] " + message); }
    public String getName() { return name; }
    public boolean isOp() { return op; }
    public boolean hasPermission(String node) { return server.hasNode(name, node); }
    public boolean isOnline() { return server.getPlayerExact(name) == this; }
    public Inventory getInventory() { return inventory; }
    /** The block set with the console's look command (null if none). */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) { return target; }
    public void setTargetBlock(Block b) { target = b; }
    @Override public String toString() { return "Player{" + name + "}"; }
}

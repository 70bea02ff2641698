// Stand-in server host (not Vault): the permission provider; ops hold every node, others their grants.
package standin;

import net.milkbowl.vault.permission.Permission;
import org.bukkit.World;

public class HostPermission extends Permission {
    private final HostServer server;

    public HostPermission(HostServer server) { this.server = server; }
    public boolean has(World world, String player, String permission) { return server.hasNode(player, permission); }
}

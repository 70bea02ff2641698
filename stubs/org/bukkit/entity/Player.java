// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.entity;

import java.util.HashSet;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender, LivingEntity {
    boolean isOnline();
    Inventory getInventory();
    Block getTargetBlock(HashSet<Byte> transparent, int maxDistance);
}

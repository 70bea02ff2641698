// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Bukkit also offers setLine; here, writing into the getLines array is how to change a line.
 */
public class SignChangeEvent extends Event implements Cancellable {
    private final Block block;
    private final Player player;
    private final String[] lines;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public SignChangeEvent(Block block, Player player, String[] lines) { this.block = block; this.player = player; this.lines = lines; }
    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    public String[] getLines() { return lines; }
    public String getLine(int i) { return lines[i]; }
}

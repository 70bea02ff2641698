// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerChatEvent extends Event implements Cancellable {
    private final Player player;
    /**
     * This is final in this stub, whereas Bukkit's setMessage lets a listener change it.
     */
    private final String message;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public PlayerChatEvent(Player player, String message) { this.player = player; this.message = message; }
    public Player getPlayer() { return player; }
    public String getMessage() { return message; }
}

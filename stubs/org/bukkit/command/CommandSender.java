// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean isOp();
    boolean hasPermission(String node);
}

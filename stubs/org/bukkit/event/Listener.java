// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.event;

public interface Listener {}

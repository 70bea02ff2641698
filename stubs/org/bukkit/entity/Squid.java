// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.entity;

// A water mob, not an animal, as in the real API.
public interface Squid extends LivingEntity {}

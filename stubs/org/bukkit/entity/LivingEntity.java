// Stand-in for the Bukkit API: only the members NeoScript calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity {}

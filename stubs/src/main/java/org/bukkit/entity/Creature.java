/*
 * A constructible class; in Bukkit, Creature is an interface.
 */
package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for a mob. */
public class Creature extends LivingEntity {
    public Creature(EntityType type, Location location) {
        super(type, location);
    }
}

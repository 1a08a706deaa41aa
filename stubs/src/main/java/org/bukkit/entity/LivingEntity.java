package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for an entity with health that a player may kill. */
public class LivingEntity extends Entity {
    private double health = 20;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}

package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for a thrown or shot entity and who launched it. */
public class Projectile extends Entity {
    private final LivingEntity shooter;

    public Projectile(EntityType type, Location location, LivingEntity shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    public LivingEntity getShooter() {
        return shooter;
    }
}

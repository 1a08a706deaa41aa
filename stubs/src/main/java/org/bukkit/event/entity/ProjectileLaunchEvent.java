package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

/** Stand-in for a projectile being thrown or shot. */
public class ProjectileLaunchEvent extends EntityEvent {
    public ProjectileLaunchEvent(Projectile projectile) {
        super(projectile);
    }

    public Projectile getEntity() {
        return (Projectile) entity;
    }
}

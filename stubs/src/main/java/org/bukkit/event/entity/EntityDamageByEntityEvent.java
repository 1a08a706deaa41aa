package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for one entity hurting another. */
public class EntityDamageByEntityEvent extends EntityEvent {
    private final Entity damager;
    private final double finalDamage;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, double finalDamage) {
        super(entity);
        this.damager = damager;
        this.finalDamage = finalDamage;
    }

    public Entity getDamager() {
        return damager;
    }

    /**
     * Fixed here; Bukkit derives it from damage modifiers.
     */
    public double getFinalDamage() {
        return finalDamage;
    }
}

package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;

/** Stand-in for a potion effect about to be put on an entity, and why. */
public class EntityPotionEffectEvent extends EntityEvent {
    private final PotionEffect newEffect;
    private final Cause cause;

    public EntityPotionEffectEvent(LivingEntity entity, PotionEffect newEffect, Cause cause) {
        super(entity);
        this.newEffect = newEffect;
        this.cause = cause;
    }

    public PotionEffect getNewEffect() {
        return newEffect;
    }

    public Cause getCause() {
        return cause;
    }

    public enum Cause {
        FOOD, POTION_DRINK
    }
}

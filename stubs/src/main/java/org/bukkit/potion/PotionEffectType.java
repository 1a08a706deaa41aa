package org.bukkit.potion;

/** Stand-in for potion effect types: those an enchanted golden apple gives. */
public enum PotionEffectType {
    ABSORPTION, REGENERATION, FIRE_RESISTANCE, DAMAGE_RESISTANCE
}

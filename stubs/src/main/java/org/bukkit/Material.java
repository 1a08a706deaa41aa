package org.bukkit;

/** Stand-in for item types: those the plugins, their config.yml files and the tests name. */
public enum Material {
    AIR, ENDER_PEARL, ENCHANTED_GOLDEN_APPLE, ROTTEN_FLESH, IRON_INGOT, DIAMOND_SWORD
}

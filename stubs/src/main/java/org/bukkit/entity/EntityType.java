package org.bukkit.entity;

/** Stand-in for entity types: those the plugins, the shipped config.yml and the tests name. */
public enum EntityType {
    PLAYER, ARROW, SPECTRAL_ARROW, ENDER_PEARL, EXPERIENCE_ORB, ZOMBIE, ARMOR_STAND
}

package org.bukkit.enchantments;

/** Stand-in for item enchantments: the one the plugins read. */
public enum Enchantment {
    LOOT_BONUS_MOBS
}

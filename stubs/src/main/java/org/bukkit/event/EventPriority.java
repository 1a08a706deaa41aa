package org.bukkit.event;

/** Stand-in for handler order: lowest runs first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

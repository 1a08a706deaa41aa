package org.bukkit.event;

/** Stand-in marker for a class holding event handlers. */
public interface Listener {
}

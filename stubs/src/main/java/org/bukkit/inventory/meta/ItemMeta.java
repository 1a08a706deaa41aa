package org.bukkit.inventory.meta;

/** Stand-in for an item's display data; the plugins read none of it. */
public class ItemMeta {
}

package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

/** Stand-in for a player's inventory: the held item and what was added, in order. */
public class PlayerInventory {
    public final List<ItemStack> contents = new ArrayList<>();
    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        this.itemInMainHand = item;
    }

    public void addItem(ItemStack... items) {
        // Appends as given; Bukkit merges stacks into slots.
        contents.addAll(Arrays.asList(items));
    }
}

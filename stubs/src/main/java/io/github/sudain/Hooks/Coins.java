package io.github.sudain.Hooks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/** Small working replacement for the DivineCoins plugin's main class: coins per player, in memory. */
public class Coins extends JavaPlugin {
    private static final Map<UUID, Integer> coins = new HashMap<>();

    public static void addCoins(UUID player, int amount) {
        coins.put(player, getCoins(player) + amount);
    }

    public static int getCoins(UUID player) {
        Integer amount = coins.get(player);
        return amount == null ? 0 : amount;
    }
}

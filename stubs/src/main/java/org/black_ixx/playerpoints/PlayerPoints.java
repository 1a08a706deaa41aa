package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

/** Small working replacement for the PlayerPoints plugin: keeps each player's points in memory. */
public class PlayerPoints extends JavaPlugin {
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPointsAPI getAPI() {
        return api;
    }
}

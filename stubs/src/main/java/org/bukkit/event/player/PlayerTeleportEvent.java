package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for a player being moved elsewhere, and why. */
public class PlayerTeleportEvent extends Event {
    private final Player player;
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, TeleportCause cause) {
        this.player = player;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public TeleportCause getCause() {
        return cause;
    }

    /**
     * Only three of Bukkit's teleport causes exist here.
     */
    public enum TeleportCause {
        NETHER_PORTAL, END_PORTAL, ENDER_PEARL
    }
}

package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for a player going through a portal. */
public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, TeleportCause cause) {
        super(player, cause);
    }
}

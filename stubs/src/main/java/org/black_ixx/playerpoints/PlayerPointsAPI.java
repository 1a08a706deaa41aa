package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Small working replacement for the PlayerPoints API: points per player, in memory. */
public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public void give(UUID player, int amount) {
        points.put(player, look(player) + amount);
    }

    public int look(UUID player) {
        Integer amount = points.get(player);
        return amount == null ? 0 : amount;
    }
}

package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** Stand-in for a mob spawning, and why. */
public class CreatureSpawnEvent extends EntityEvent {
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
        super(entity);
        this.spawnReason = spawnReason;
    }

    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }

    /**
     * Only two of Bukkit's many spawn reasons exist in this stub.
     */
    public enum SpawnReason {
        NATURAL, SPAWNER
    }
}

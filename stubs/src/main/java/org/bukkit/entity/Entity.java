package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for an entity: a type, a place in a world, an id and an optional name. */
public class Entity {
    private final EntityType type;
    private final Location location;
    private final UUID uniqueId = UUID.randomUUID();
    private String customName;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
        location.getWorld().addEntity(this);
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** Nothing is drawn by the stand-in, so visibility is not kept. */
    public void setCustomNameVisible(boolean visible) {
    }

    public void remove() {
        getWorld().removeEntity(this);
    }
}

package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Stand-in for an entity going through a portal. */
public class EntityPortalEvent extends EntityEvent {
    public EntityPortalEvent(Entity entity) {
        super(entity);
    }
}

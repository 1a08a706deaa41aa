package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for an experience orb lying in the world. */
public class ExperienceOrb extends Entity {
    private int experience;

    public ExperienceOrb(Location location) {
        super(EntityType.EXPERIENCE_ORB, location);
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }
}

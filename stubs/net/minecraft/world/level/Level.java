// Stand-in for Minecraft: no registry serves it.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/**
 * Minecraft's Level has no public entity list like this one.
 */
public abstract class Level {
    public final List<Entity> entities;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, List<Entity> entities) {
        this.dimension = dimension;
        this.entities = entities;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}

// Stand-in for Minecraft: no registry serves it.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    // The integrated client sees the entities of the server level it plays in.
    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension(), serverLevel.entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream()
                .filter(entity -> type.isInstance(entity) && entity.getBoundingBox().intersects(box))
                .map(type::cast)
                .filter(filter)
                .toList();
    }
}

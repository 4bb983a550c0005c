// Stand-in for Minecraft: no registry serves it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    public double xo;
    public double yo;
    public double zo;
    public float height = 1.8F;
    public boolean invisible;
    public boolean crouching;
    private double x;
    private double y;
    private double z;
    private boolean alive = true;
    private Level level;
    private final UUID uuid;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    // Moves the entity from its level's entity list into the other's, as a dimension change does.
    public void setLevel(Level level) {
        this.level.entities.remove(this);
        level.entities.add(this);
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Only clears the flag; Minecraft removes the entity, or deals a living one lethal damage.
     */
    public void kill() {
        alive = false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public float getBbHeight() {
        return height;
    }

    /**
     * Always 0.6 wide; Minecraft sizes it from the entity's dimensions.
     */
    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + height, z + 0.3);
    }
}

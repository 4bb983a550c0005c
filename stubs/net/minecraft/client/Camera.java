// Stand-in for Minecraft: no registry serves it.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 getPosition, float getYRot) {
}

// Stand-in for Minecraft: no registry serves it.
package net.minecraft.world.effect;

public enum MobEffects {
    BLINDNESS,
    DARKNESS,
    INVISIBILITY
}

// Stand-in for Minecraft: no registry serves it.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public final Set<MobEffects> effects = EnumSet.noneOf(MobEffects.class);

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * No duration or amplifier, unlike Minecraft's effect instances.
     */
    public boolean hasEffect(MobEffects effect) {
        return effects.contains(effect);
    }
}

// Stand-in for Minecraft: no registry serves it.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(Level level) {
        super(level, UUID.randomUUID());
    }

    public LivingEntity getTarget() {
        return target;
    }

    // Listeners hear of the change before it happens, and the mob takes the target the event holds.
    public void setTarget(LivingEntity target) {
        this.target = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target)).getNewAboutToBeSetTarget();
    }
}

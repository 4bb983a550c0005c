// Stand-in for NeoForge: no registry serves it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * getEntity gives a LivingEntity here; NeoForge's gives a Player.
 */
public abstract class PlayerEvent extends Event {
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        private final LivingEntity player;

        public PlayerLoggedOutEvent(LivingEntity player) {
            this.player = player;
        }

        public LivingEntity getEntity() {
            return player;
        }
    }
}

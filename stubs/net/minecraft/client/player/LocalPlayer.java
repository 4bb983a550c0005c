// Stand-in for Minecraft: no registry serves it.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    public LocalPlayer(ClientLevel level, UUID id) {
        super(level, id);
    }
}

// Stand-in for Minecraft: no registry serves it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    // What the connection has carried to this player, as the client decoded it.
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID id) {
        super(level, id);
    }
}

/*
 * Sends one mob's yellow-indicator update to a single player; CombatState routes every client
 * notification through sendYellowMob.
 */
package dev.pelletec.combatstate;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CombatStateNetworking {
    private CombatStateNetworking() {
    }

    public static void sendYellowMob(ServerPlayer player, UUID mobId, boolean yellow) {
        PacketDistributor.sendToPlayer(player, new CombatStateMobPacket(mobId, yellow));
    }
}

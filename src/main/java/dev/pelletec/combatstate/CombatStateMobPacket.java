/*
 * Network payload that tells one client whether to mark one mob, identified by UUID, with the
 * yellow indicator. CODEC writes the UUID then the boolean and rebuilds the record through its
 * constructor in that same order; TYPE carries the payload id under the mod's namespace.
 */
package dev.pelletec.combatstate;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CombatStateMobPacket(UUID mobId, boolean yellowIndicator) implements CustomPacketPayload {
    public static final Type<CombatStateMobPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(CombatState.MOD_ID, "mob_state")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, CombatStateMobPacket> CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC,
                    CombatStateMobPacket::mobId,
                    ByteBufCodecs.BOOL,
                    CombatStateMobPacket::yellowIndicator,
                    CombatStateMobPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

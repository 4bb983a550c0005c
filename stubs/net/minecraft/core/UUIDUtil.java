// Stand-in for Minecraft: no registry serves it.
package net.minecraft.core;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<RegistryFriendlyByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buffer, id) -> buffer.bytes.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()),
            buffer -> new UUID(buffer.bytes.getLong(), buffer.bytes.getLong()));

    private UUIDUtil() {
    }
}

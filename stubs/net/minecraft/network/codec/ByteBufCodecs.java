// Stand-in for Minecraft: no registry serves it.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = StreamCodec.of(
            (buffer, value) -> buffer.bytes.put((byte) (value ? 1 : 0)),
            buffer -> buffer.bytes.get() != 0);

    private ByteBufCodecs() {
    }
}

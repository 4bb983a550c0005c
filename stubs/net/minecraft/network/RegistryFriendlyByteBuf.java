// Stand-in for Minecraft: no registry serves it.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    public final ByteBuffer bytes = ByteBuffer.allocate(1024);

    // Turns the written bytes round for reading.
    public RegistryFriendlyByteBuf flip() {
        bytes.flip();
        return this;
    }
}

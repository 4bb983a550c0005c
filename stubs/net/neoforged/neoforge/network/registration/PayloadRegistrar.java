// Stand-in for NeoForge: no registry serves it.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class PayloadRegistrar {
    public static final Map<CustomPacketPayload.Type<?>, BiConsumer<ServerPlayer, CustomPacketPayload>> TO_CLIENT = new HashMap<>();

    // The one client here always has the mod, so there is no version to negotiate.
    public PayloadRegistrar optional() {
        return this;
    }

    // The payload crosses as bytes; only the local client's player has a handler on the other side.
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        TO_CLIENT.put(type, (player, payload) -> {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            codec.encode(buffer, (T) payload);
            T received = codec.decode(buffer.flip());
            player.received.add(received);
            if (Minecraft.getInstance().player.getUUID().equals(player.getUUID())) {
                handler.handle(received, work -> CompletableFuture.runAsync(work, Runnable::run));
            }
        });
        return this;
    }

    public interface Handler<T> {
        void handle(T payload, Context context);
    }

    public interface Context {
        CompletableFuture<Void> enqueueWork(Runnable work);
    }
}

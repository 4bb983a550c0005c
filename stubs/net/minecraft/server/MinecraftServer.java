// Stand-in for Minecraft: no registry serves it.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// The server is its own player list.
public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final Map<UUID, ServerPlayer> players = new HashMap<>();
    private int tickCount;

    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public MinecraftServer getPlayerList() {
        return this;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    /**
     * Only records the player; Minecraft's placeNewPlayer also posts the logged-in event.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    // Listeners hear of the logout while the player is still online.
    public void logOut(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player.getUUID());
        player.level().entities.remove(player);
    }

    /**
     * Posts only ServerTickEvent.Post; NeoForge also posts ServerTickEvent.Pre first.
     */
    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            level.entities.forEach(Entity::setOldPosAndRot);
        }
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}

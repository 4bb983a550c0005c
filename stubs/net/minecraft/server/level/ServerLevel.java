// Stand-in for Minecraft: no registry serves it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, new ArrayList<>());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(entity -> entity.getUUID().equals(id)).findFirst().orElse(null);
    }
}

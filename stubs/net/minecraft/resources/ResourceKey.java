// Stand-in for Minecraft: no registry serves it.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}

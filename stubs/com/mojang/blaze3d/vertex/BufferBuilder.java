// Stand-in for Minecraft: no registry serves it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    public final List<Vector3f> corners = new ArrayList<>();
    public ResourceLocation texture;

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        corners.add(pose.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    /**
     * Drops the UV, which Minecraft writes into the vertex.
     */
    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    public BufferBuilder buildOrThrow() {
        return this;
    }
}

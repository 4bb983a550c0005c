// Stand-in for Minecraft: no registry serves it.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    // Each draw with the texture bound for it, until the host empties the list.
    public static final List<BufferBuilder> DRAWN = new ArrayList<>();

    private BufferUploader() {
    }

    public static void drawWithShader(BufferBuilder mesh) {
        mesh.texture = RenderSystem.getShaderTexture();
        DRAWN.add(mesh);
    }
}

// Stand-in for Minecraft: no registry serves it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static ResourceLocation shaderTexture;

    private RenderSystem() {
    }

    /**
     * The supplier is ignored; Minecraft's setShader makes it the active shader.
     */
    public static void setShader(Supplier<?> shader) {
    }

    // Fails as a missing texture would when the image is not among the resources.
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        if (RenderSystem.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        shaderTexture = texture;
    }

    public static ResourceLocation getShaderTexture() {
        return shaderTexture;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void enableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
    }
}

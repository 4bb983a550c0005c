// Stand-in for Minecraft: no registry serves it.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat();

    private DefaultVertexFormat() {
    }
}

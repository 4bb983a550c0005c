// Stand-in for Minecraft: no registry serves it.
package net.minecraft.client.renderer;

public final class GameRenderer {
    private GameRenderer() {
    }

    public static String getPositionTexShader() {
        return "position_tex";
    }
}

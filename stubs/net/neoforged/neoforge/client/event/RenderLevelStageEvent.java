// Stand-in for NeoForge: no registry serves it.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/**
 * Carries fixed values; the partial tick ignores runsNormally, while Minecraft's tracker can
 * answer differently when paused.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final PoseStack poseStack;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, Camera camera, PoseStack poseStack, float partialTick) {
        this.stage = stage;
        this.camera = camera;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public PartialTick getPartialTick() {
        return runsNormally -> partialTick;
    }

    public interface PartialTick {
        float getGameTimeDeltaPartialTick(boolean runsNormally);
    }

    public enum Stage {
        AFTER_SKY,
        AFTER_ENTITIES
    }
}

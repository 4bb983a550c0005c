/*
 * Keeps a client-side set of mob UUIDs marked yellow through setYellowMob and draws an alert icon
 * above each such mob every frame. Logging out empties the set. After entities render,
 * onRenderLevel finds flagged mobs near the local player and passes each to renderIcon, which
 * positions, orients and scales a pose before drawQuad emits one textured quad.
 */
package dev.pelletec.combatstate.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.pelletec.combatstate.CombatState;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public final class CombatStateClient {
    /**
     * Ids leave only on a yellow=false update or logout, so a mob that unloads keeps its id here.
     */
    private static final Set<UUID> YELLOW_MOBS = new HashSet<>();
    private static final ResourceLocation YELLOW_ICON =
            ResourceLocation.fromNamespaceAndPath(CombatState.MOD_ID, "textures/yellow_alert_icon.png");

    private static final float ICON_SIZE = 14.0F;
    /**
     * Half-width of a search box around the player, not a radius: the box extends 64 blocks along
     * each axis.
     */
    private static final float RENDER_RANGE = 64.0F;

    private CombatStateClient() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(CombatStateClient::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(CombatStateClient::onLogout);
    }

    public static void setYellowMob(UUID mobId, boolean yellow) {
        if (yellow) {
            YELLOW_MOBS.add(mobId);
        } else {
            YELLOW_MOBS.remove(mobId);
        }
    }

    private static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        YELLOW_MOBS.clear();
    }

    private static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || YELLOW_MOBS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        Camera camera = event.getCamera();

        // Icons are hidden while the player's vision is impaired.
        if (player == null || level == null || camera == null
                || player.hasEffect(MobEffects.BLINDNESS)
                || player.hasEffect(MobEffects.DARKNESS)) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // The predicate filters by UUID during the query, so only flagged mobs inside the box are
        // returned.
        for (Mob mob : level.getEntitiesOfClass(
                Mob.class,
                player.getBoundingBox().inflate(RENDER_RANGE),
                candidate -> YELLOW_MOBS.contains(candidate.getUUID())
        )) {
            // Invisible mobs get no icon, so the indicator doesn't reveal them.
            if (!mob.isAlive() || mob.isInvisible() || mob.hasEffect(MobEffects.INVISIBILITY)) {
                continue;
            }

            renderIcon(event.getPoseStack(), camera, mob, partialTick);
        }
    }

    private static void renderIcon(PoseStack poseStack, Camera camera, Mob mob, float partialTick) {
        // Interpolating with partialTick makes the icon follow the mob smoothly between ticks; it
        // sits 0.6 blocks above the box top, 0.25 lower when crouching.
        double x = Mth.lerp(partialTick, mob.xo, mob.getX());
        double y = Mth.lerp(partialTick, mob.yo, mob.getY()) + mob.getBbHeight() + 0.6 - (mob.isCrouching() ? 0.25 : 0.0);
        double z = Mth.lerp(partialTick, mob.zo, mob.getZ());
        Vec3 cameraPos = camera.getPosition();

        poseStack.pushPose();
        poseStack.translate(x - cameraPos.x, y - cameraPos.y, z - cameraPos.z);
        // Negative camera yaw turns the quad toward the camera horizontally only, so the icon
        // stays upright.
        poseStack.mulPose(Axis.YP.rotationDegrees(-camera.getYRot()));
        // Negative x and y keep the texture upright and unmirrored; 0.025 makes the 14-unit icon
        // 0.35 blocks wide.
        poseStack.scale(-0.025F, -0.025F, 0.025F);

        // Enlarge the icon for big mobs so it stays readable.
        float mobScale = (float) mob.getBoundingBox().getSize();
        if (mobScale > 2.0F) {
            poseStack.scale(mobScale * 0.9F, mobScale * 0.9F, mobScale * 0.9F);
        }

        // A yOffset of -7 with size 14 centres the quad vertically on the anchor point.
        drawQuad(poseStack, 0.0, -7.0, ICON_SIZE);
        poseStack.popPose();
    }

    private static void drawQuad(PoseStack poseStack, double xOffset, double yOffset, float size) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, YELLOW_ICON);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO
        );

        Matrix4f matrix = poseStack.last().pose();
        float half = size / 2.0F;
        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        // Under the negative y scale the yOffset edge is on top, so v=0 maps to the texture's top
        // row.
        buffer.addVertex(matrix, (float) (xOffset - half), (float) yOffset, 0.25F).setUv(0.0F, 0.0F);
        buffer.addVertex(matrix, (float) (xOffset - half), (float) (yOffset + size), 0.25F).setUv(0.0F, 1.0F);
        buffer.addVertex(matrix, (float) (xOffset + half), (float) (yOffset + size), 0.25F).setUv(1.0F, 1.0F);
        buffer.addVertex(matrix, (float) (xOffset + half), (float) yOffset, 0.25F).setUv(1.0F, 0.0F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }
}

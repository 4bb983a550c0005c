/*
 * Connects the shared combat-state logic to NeoForge. The constructor registers the common config,
 * a client-bound packet and game-bus listeners. Mob target changes, end-of-tick server updates and
 * player logouts are handed to CombatState. Incoming packets update CombatStateClient on the
 * client's main thread.
 */
package dev.pelletec.combatstate.neoforge;

import dev.pelletec.combatstate.CombatState;
import dev.pelletec.combatstate.CombatStateConfig;
import dev.pelletec.combatstate.CombatStateMobPacket;
import dev.pelletec.combatstate.client.CombatStateClient;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod(CombatState.MOD_ID)
public class CombatStateNeoForge {
    public CombatStateNeoForge(IEventBus modBus) {
        ModLoadingContext.get().getActiveContainer()
                .registerConfig(ModConfig.Type.COMMON, CombatStateConfig.SPEC);

        modBus.addListener(this::registerPayloads);

        NeoForge.EVENT_BUS.addListener(this::onLivingChangeTarget);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogout);

        // Client-only setup is gated on the physical side so a dedicated server never calls into
        // client code.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CombatStateClient.register();
        }
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Version "1" labels this channel, and optional() lets a connection proceed when the other
        // side lacks it.
        PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToClient(
                CombatStateMobPacket.TYPE,
                CombatStateMobPacket.CODEC,
                (packet, ctx) -> ctx.enqueueWork(() -> CombatStateClient.setYellowMob(packet.mobId(), packet.yellowIndicator()))
                        .exceptionally(e -> null));
    }

    private void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Only Mob instances are forwarded, so target changes on other living entities are
        // ignored.
        if (event.getEntity() instanceof Mob mob) {
            CombatState.mobChangedTarget(mob, event.getNewAboutToBeSetTarget());
        }
    }

    /**
     * The Post phase runs this once per server tick, after that tick's own processing.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        CombatState.tick(event.getServer());
    }

    private void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CombatState.clearPlayer(player);
        }
    }
}

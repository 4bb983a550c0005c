/*
 * Reads a scenario file and plays each line as a text command against a small server world, then
 * prints what the combat_state mod reports and sends. The static block runs once when the class
 * loads. It activates the mod's container, constructs CombatStateNeoForge on a fresh mod bus and
 * posts the payload registration event, so every host instance in the JVM shares that one loaded
 * mod. run skips blank and # lines and echoes the command. It dispatches the command in perform
 * and turns runtime errors into printed lines so later commands still run. Last, it prints the
 * packets each player received since the previous command. The first player created becomes the
 * client player that mirrorClient copies into Minecraft before each render.
 */
package host;

import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.pelletec.combatstate.CombatStateApi;
import dev.pelletec.combatstate.CombatStateConfig;
import dev.pelletec.combatstate.CombatStateMobPacket;
import dev.pelletec.combatstate.neoforge.CombatStateNeoForge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Vector3f;

/**
 * The example host: loads combat_state as NeoForge does, then plays a scenario, one command a
 * line, in the stand-in world of stubs/. As in an integrated game, the first player to join is the
 * local client's. Usage: ExampleHost SCENARIO_FILE
 */
public final class ExampleHost {
    static {
        // Constructed once, with its container active and a mod bus of its own; then the network
        // asks that bus for the mod's payloads.
        ModLoadingContext.get().setActiveContainer(new ModContainer("combat_state"));
        var modBus = BusBuilder.builder().build();
        new CombatStateNeoForge(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    /**
     * One server per host; its levels map is filled lazily by level().
     */
    private final MinecraftServer server = new MinecraftServer();
    /**
     * Scenario names to entities in creation order, which is the order printPackets walks; a name
     * given again replaces the entity but keeps its original position.
     */
    private final Map<String, Entity> entities = new LinkedHashMap<>();
    /**
     * How many of each player's received payloads were already printed, so only the new tail is
     * shown; a player not yet seen counts as 0.
     */
    private final Map<ServerPlayer, Integer> packetsShown = new HashMap<>();
    /**
     * Set by the first player command and never changed afterwards, even if that player logs out.
     */
    private ServerPlayer clientPlayer;

    /**
     * args[0] is the scenario path; every line runs in order against one host.
     */
    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost();
        Files.readAllLines(Path.of(args[0])).forEach(host::run);
    }

    /**
     * Throws NullPointerException naming the unknown name, which run prints as an error line.
     */
    public Entity entity(String name) {
        return Objects.requireNonNull(entities.get(name), () -> "unknown name " + name);
    }

    public void run(String line) {
        // Stripping first stops leading spaces from making an empty first word; a blank line still
        // splits to [""], which the next check skips.
        String[] words = line.strip().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        System.out.println("> " + line.strip());
        try {
            perform(words);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught: a bad number, a missing word, a wrong cast or an
            // unknown name prints "error: ..." and the scenario goes on.
            System.out.println("error: " + e);
        }
        // Runs even after an error, since a command may have sent packets before it failed.
        printPackets();
    }

    /**
     * Word layouts: player NAME DIM X Y Z; mob NAME DIM X Y Z [HEIGHT]; target MOB TARGET|none;
     * move NAME [DIM] X Y Z; kill, logout or status NAME; tick N; config KEY VALUE; effect NAME
     * EFFECT; render [PARTIAL [STAGE]]; relog.
     */
    private void perform(String[] words) {
        switch (words[0]) {
            case "player" -> {
                // The UUID is random, so scenarios refer to the player only by name.
                ServerPlayer player = new ServerPlayer(level(words[2]), UUID.randomUUID());
                server.placeNewPlayer(player);
                spawn(words, player);
                if (clientPlayer == null) {
                    clientPlayer = player;
                    mirrorClient();
                }
            }
            case "mob" -> {
                Mob mob = new Mob(level(words[2]));
                // A seventh word sets the height, e.g. "mob G overworld 0 64 20 6" gives 6 instead
                // of 1.8.
                if (words.length > 6) {
                    mob.height = Float.parseFloat(words[6]);
                }
                spawn(words, mob);
            }
            // "none" clears the target, still through setTarget so listeners hear of it; a non-mob
            // first name or non-living second one throws ClassCastException.
            case "target" -> ((Mob) entity(words[1])).setTarget(words[2].equals("none") ? null : (LivingEntity) entity(words[2]));
            case "move" -> {
                // Six words mean a dimension was given: "move B the_nether 0 64 0" has six, "move
                // A 100 64 0" five.
                if (words.length > 5) {
                    entity(words[1]).setLevel(level(words[2]));
                }
                // The coordinates are always the last three words, from index 2 for five words or
                // 3 for six. Unlike spawn, the old position stays until the next tick, so a render
                // in between sees the entity part way.
                place(entity(words[1]), words, words.length - 3);
            }
            case "kill" -> entity(words[1]).kill();
            case "logout" -> server.logOut((ServerPlayer) entity(words[1]));
            case "tick" -> {
                // N server ticks in turn; zero or a negative N does nothing.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                }
            }
            // Builds the one-line TOML document "KEY = VALUE", so VALUE must be TOML syntax, e.g.
            // "config client.renderYellowIndicator false".
            case "config" -> CombatStateConfig.SPEC.acceptConfig(new TomlParser().parse(words[1] + " = " + words[2]));
            case "status" -> {
                ServerPlayer player = (ServerPlayer) entity(words[1]);
                // Mob ids are printed as scenario names, sorted, so the output does not depend on
                // set order.
                System.out.println(words[1] + ": inCombat=" + CombatStateApi.isInCombat(player)
                        + " activelyTargeted=" + CombatStateApi.isActivelyTargeted(player)
                        + " mobs=" + CombatStateApi.getCombatMobIds(player).stream().map(this::name).sorted().toList());
            }
            // Upper-cased first, so "effect A blindness" adds BLINDNESS; an unknown effect throws
            // from valueOf.
            case "effect" -> ((LivingEntity) entity(words[1])).effects.add(MobEffects.valueOf(words[2].toUpperCase(Locale.ROOT)));
            // Defaults are partial tick 1.0 and stage AFTER_ENTITIES.
            case "render" -> render(words.length > 1 ? Float.parseFloat(words[1]) : 1.0F,
                    RenderLevelStageEvent.Stage.valueOf(words.length > 2 ? words[2] : "AFTER_ENTITIES"));
            // Only the client hears of the logout; the server player stays online.
            case "relog" -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /**
     * The first use of a dimension name creates its level under the minecraft namespace; later
     * uses return that same level.
     */
    private ServerLevel level(String dimension) {
        return server.levels.computeIfAbsent(new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", dimension)),
                key -> new ServerLevel(server, key));
    }

    /**
     * The old position is set equal to the new one so a first render does not interpolate from the
     * origin. Adding the entity to its level lets level lookups find it.
     */
    private void spawn(String[] words, Entity entity) {
        place(entity, words, 3);
        entity.setOldPosAndRot();
        entity.level().entities.add(entity);
        // A reused name replaces the map entry, but the earlier entity stays in its level.
        entities.put(words[1], entity);
    }

    private static void place(Entity entity, String[] words, int at) {
        entity.setPos(Double.parseDouble(words[at]), Double.parseDouble(words[at + 1]), Double.parseDouble(words[at + 2]));
    }

    private String name(UUID id) {
        // Linear search by UUID; an id with no scenario name throws NoSuchElementException.
        return entities.keySet().stream().filter(name -> entities.get(name).getUUID().equals(id)).findFirst().orElseThrow();
    }

    // The local client's player and level follow the server player it plays as.
    private void mirrorClient() {
        // Rebuilt on each call with a fresh LocalPlayer, so server moves or effects reach the
        // client only at the next render or first-player command.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel(clientPlayer.level());
        minecraft.player = new LocalPlayer(minecraft.level, clientPlayer.getUUID());
        minecraft.player.setPos(clientPlayer.getX(), clientPlayer.getY(), clientPlayer.getZ());
        minecraft.player.effects.addAll(clientPlayer.effects);
    }

    // Prints where each icon's centre is in the world: over its mob, at the mob's x and z.
    private void render(float partialTick, RenderLevelStageEvent.Stage stage) {
        // Refreshes the client first, so a blindness effect added since the last render counts.
        mirrorClient();
        // The camera sits at the client player's position with yaw 0. Drawn corners are relative
        // to it, so the camera is added back when printing.
        Vec3 camera = new Vec3(clientPlayer.getX(), clientPlayer.getY(), clientPlayer.getZ());
        // Emptied so only this frame's draws are printed and seen by tests.
        BufferUploader.DRAWN.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new Camera(camera, 0.0F), new PoseStack(), partialTick));
        for (var quad : BufferUploader.DRAWN) {
            // The midpoint of opposite corners 0 and 2, e.g. (5.5, 2.6, 5) and (6.5, 2.2, 5) give
            // (6, 2.4, 5).
            Vector3f centre = quad.corners.get(0).add(quad.corners.get(2), new Vector3f()).div(2.0F);
            // The height is corner 0's y minus corner 1's.
            System.out.printf(Locale.ROOT, "icon at %.2f %.2f %.2f, %.2f high, %s%n", centre.x + camera.x, centre.y + camera.y,
                    centre.z + camera.z, quad.corners.get(0).y - quad.corners.get(1).y, quad.texture);
        }
    }

    private void printPackets() {
        entities.forEach((name, entity) -> {
            if (entity instanceof ServerPlayer player) {
                // Prints only payloads past the count already shown; every payload is cast to
                // CombatStateMobPacket.
                for (var payload : player.received.subList(packetsShown.getOrDefault(player, 0), player.received.size())) {
                    CombatStateMobPacket packet = (CombatStateMobPacket) payload;
                    System.out.println("packet to " + name + ": " + name(packet.mobId()) + " yellow=" + packet.yellowIndicator());
                }
                // Stored after printing, so the next command starts from here; players who logged
                // out are still checked.
                packetsShown.put(player, player.received.size());
            }
        });
    }
}

/*
 * Plays scenario lines through an ExampleHost and checks the combat-state API, the packets each
 * player got, live config, the packet's byte layout and the icons drawn. Each test gets a new
 * host. The host's world() spawns players A and B and mobs Z and S, and A is the client player.
 * The mod is loaded only once by the host's static block, so config changes outlive a test unless
 * reset.
 */
package dev.pelletec.combatstate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferUploader;

import host.ExampleHost;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Scenarios played through the example host, which loads the mod once; A is the local client's player.
class CombatStateTest {
    /**
     * JUnit makes a new test instance per method by default, so each test starts with its own
     * entities.
     */
    private final ExampleHost host = new ExampleHost();

    @BeforeEach
    void world() {
        // B is 10 blocks from A; Z and S are about 7.1 and 4.2 blocks from A.
        run("player A overworld 0 64 0", "player B overworld 10 64 0", "mob Z overworld 5 64 5", "mob S overworld 3 64 -3");
    }

    private void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    private ServerPlayer player(String name) {
        return (ServerPlayer) host.entity(name);
    }

    /**
     * The packet a player should have been sent for the named mob, compared with equals.
     */
    private CombatStateMobPacket packet(String mob, boolean yellow) {
        return new CombatStateMobPacket(host.entity(mob).getUUID(), yellow);
    }

    @Test
    void loadingRegistersTheMobPacket() {
        assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(CombatStateMobPacket.TYPE));
    }

    @Test
    void combatStartsOnlyWhenAMobTargetsAPlayer() {
        // S is a mob, so this links no player.
        run("target Z S");
        assertFalse(CombatStateApi.isInCombat(player("A")));
        run("target Z A");
        assertTrue(CombatStateApi.isActivelyTargeted(player("A")));
    }

    @Test
    void aSwitchKeepsEarlierPlayersLinkedAndYellow() {
        run("target Z A", "target Z B", "target Z B");
        assertTrue(CombatStateApi.isInCombat(player("A")));
        assertFalse(CombatStateApi.isActivelyTargeted(player("A")));
        run("target Z S", "target Z A");
        // A got yellow when Z moved on to B, and not-yellow when Z came back to it. B got yellow
        // only when Z moved on to S; the repeated "target Z B" sent nothing.
        assertEquals(List.of(packet("Z", true), packet("Z", false)), player("A").received);
        assertEquals(List.of(packet("Z", true)), player("B").received);
    }

    @Test
    void losingTheTargetEndsCombatForEveryLinkedPlayer() {
        run("target Z A", "target Z B", "target Z none");
        assertFalse(CombatStateApi.isInCombat(player("A")));
        assertFalse(CombatStateApi.isInCombat(player("B")));
        // A was yellow after the switch to B; losing the target sends it a false packet.
        assertEquals(List.of(packet("Z", true), packet("Z", false)), player("A").received);
    }

    @Test
    void cleanupOnTheIntervalUnlinksByDistanceDimensionAndDeath() {
        // C is linked to S. Z moves on to B, leaving A untargeted about 95 blocks from Z; B ends
        // about 495 away but still targeted.
        run("player C overworld 0 64 0", "target Z A", "target Z B", "target S C", "move A 100 64 0", "move B 500 64 0", "tick 19");
        assertTrue(CombatStateApi.isInCombat(player("A")));
        // The twentieth tick runs the cleanup that drops A; B stays because Z still targets it.
        run("tick 1");
        assertFalse(CombatStateApi.isInCombat(player("A")));
        assertTrue(CombatStateApi.isActivelyTargeted(player("B")));
        // B changes dimension and S dies; the next cleanup, twenty ticks on, unlinks both B and C.
        run("move B the_nether 0 64 0", "kill S", "tick 20");
        assertFalse(CombatStateApi.isInCombat(player("B")));
        assertFalse(CombatStateApi.isInCombat(player("C")));
    }

    @Test
    void aPlayerWhoLogsOutLeavesEveryCombat() {
        // A is linked to Z and S, B to S; the logout removes A from both, leaving S linked to B
        // only.
        run("target Z A", "target S A", "target S B", "logout A");
        assertFalse(CombatStateApi.isInCombat(player("A")));
        assertEquals(Set.of(host.entity("S").getUUID()), CombatStateApi.getCombatMobIds(player("B")));
    }

    @Test
    void combatMobIdsAreAReadOnlySnapshot() {
        run("target Z A");
        // Taken before S also targets A; later targets do not show in it, and it cannot be
        // changed.
        Set<UUID> ids = CombatStateApi.getCombatMobIds(player("A"));
        run("target S A");
        assertEquals(Set.of(host.entity("Z").getUUID()), ids);
        assertThrows(UnsupportedOperationException.class, () -> ids.add(UUID.randomUUID()));
    }

    @Test
    void configIsReadLiveWithinItsRanges() {
        try {
            // 1025 leaves disengageDistance at 64. With yellow rendering off, the switch to B
            // sends A no packet.
            run("config combat.disengageDistance 1025", "config client.renderYellowIndicator false", "target Z A", "target Z B");
            assertEquals(64, CombatStateConfig.disengageDistance.get());
            assertTrue(player("A").received.isEmpty());
        } finally {
            // Restores the flag for later tests, since the config outlives this host.
            run("config client.renderYellowIndicator true");
        }
    }

    @Test
    void thePacketCrossesAsUuidThenFlag() {
        for (boolean yellow : new boolean[] {true, false}) {
            UUID mobId = UUID.randomUUID();
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            CombatStateMobPacket.CODEC.encode(buffer, new CombatStateMobPacket(mobId, yellow));
            // Bytes 0 to 7 hold the most significant long, 8 to 15 the least and 16 the flag, 17
            // bytes in all; absolute reads leave the position at 17.
            assertEquals(mobId.getLeastSignificantBits(), buffer.bytes.getLong(8));
            assertEquals(yellow ? 1 : 0, buffer.bytes.get(16));
            // flip sets the limit to 17 and the position to 0, so decode reads what encode wrote.
            assertEquals(new CombatStateMobPacket(mobId, yellow), CombatStateMobPacket.CODEC.decode(buffer.flip()));
        }
    }

    @Test
    void theClientKeepsTheYellowMobsItIsSentUntilItLogsOut() {
        // Z leaving A for B makes Z yellow on A's client, so one icon is drawn; relog forgets it.
        run("target Z A", "target Z B", "render");
        assertEquals(1, BufferUploader.DRAWN.size());
        run("relog", "render");
        assertTrue(BufferUploader.DRAWN.isEmpty());
    }

    @Test
    void theIconIsDrawnAboveEachYellowMobAfterEntitiesOnly() {
        // G is 6 high; Z moves two blocks with no tick between, so render 0.5 sees it half way.
        run("mob G overworld 0 64 20 6", "target Z A", "target Z B", "target G A", "target G B", "move Z 7 64 5", "render 0.5");
        List<Vector3f> corners = BufferUploader.DRAWN.get(0).corners;
        Vector3f centre = corners.get(0).add(corners.get(2), new Vector3f()).div(2.0F);
        // Relative to the camera at A (0, 64, 0): x is halfway between Z's old 5 and new 7, and y
        // is 0.6 above Z's 1.8 height.
        assertTrue(centre.equals(new Vector3f(6.0F, 1.8F + 0.6F, 5.00625F), 1e-4F), centre::toString);
        assertEquals(0.35F, corners.get(0).y - corners.get(1).y, 1e-4F);
        corners = BufferUploader.DRAWN.get(1).corners;
        assertEquals(0.35F * 2.4F * 0.9F, corners.get(0).y - corners.get(1).y, 1e-4F);
        // Another stage draws nothing.
        run("render 1 AFTER_SKY");
        assertTrue(BufferUploader.DRAWN.isEmpty());
    }

    @Test
    void noIconForInvisibleOrDistantMobsNorForABlindPlayer() {
        // F is 80 blocks from A and Z is invisible, so only S's icon remains.
        run("mob F overworld 80 64 0", "effect Z invisibility");
        for (String mob : List.of("Z", "S", "F")) {
            run("target " + mob + " A", "target " + mob + " B");
        }
        run("render");
        assertEquals(1, BufferUploader.DRAWN.size());
        // The blindness reaches the client at render and hides every icon.
        run("effect A blindness", "render");
        assertTrue(BufferUploader.DRAWN.isEmpty());
    }
}

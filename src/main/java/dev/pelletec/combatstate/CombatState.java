/*
 * Tracks on the server which players each mob keeps in combat, and tells each linked player's
 * client which of those mobs to mark yellow. mobChangedTarget opens a CombatEntry when a mob
 * targets a player and closes it when the target becomes null. tick periodically drops entries for
 * missing or dead mobs and unlinks players who left, died, changed dimension or moved out of
 * range. Three static maps must change together: COMBAT_BY_MOB owns the entries, MOBS_BY_PLAYER is
 * its reverse index, and YELLOW_MOBS_BY_PLAYER records what each client was last told.
 */
package dev.pelletec.combatstate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public final class CombatState {
    public static final String MOD_ID = "combat_state";

    private static final Map<UUID, CombatEntry> COMBAT_BY_MOB = new HashMap<>();
    /**
     * Reverse index from player to linked mobs; removePlayerIndex deletes a key once its set
     * empties, so a present key means at least one link, which isInCombat relies on.
     */
    private static final Map<UUID, Set<UUID>> MOBS_BY_PLAYER = new HashMap<>();
    /**
     * Per player, the mobs whose last packet said yellow=true; setYellow checks against it so
     * packets go out only on change.
     */
    private static final Map<UUID, Set<UUID>> YELLOW_MOBS_BY_PLAYER = new HashMap<>();

    private CombatState() {
    }

    /**
     * A null target ends the mob's combat for every linked player. A player target creates the
     * entry if needed and links that player. A non-player target only updates currentTarget of an
     * existing entry, which makes every linked player a non-target in syncEntry's yellow check.
     */
    public static void mobChangedTarget(Mob mob, LivingEntity newTarget) {
        // Calls on the client side are ignored; all combat state lives on the server.
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }

        UUID mobId = mob.getUUID();
        CombatEntry entry = COMBAT_BY_MOB.get(mobId);

        if (newTarget == null) {
            if (entry != null) {
                clearEntry(mobId, entry, level.getServer());
            }
            return;
        }

        // Combat only starts when a player is targeted; later non-player targets keep existing links.
        if (entry == null && !(newTarget instanceof ServerPlayer)) {
            return;
        }

        if (entry == null) {
            entry = new CombatEntry(mobId, level.dimension());
            COMBAT_BY_MOB.put(mobId, entry);
        }

        // Refreshed on each change so tick looks the mob up in the dimension it was last seen in.
        entry.level = level.dimension();
        entry.currentTarget = newTarget.getUUID();
        if (newTarget instanceof ServerPlayer player) {
            addLink(entry, player);
        }
        syncEntry(level.getServer(), entry, mob);
    }

    /**
     * Runs only on ticks that are a multiple of the interval: with the default 20, ticks 40 and 60
     * run while 41 to 59 return at once.
     */
    public static void tick(MinecraftServer server) {
        int interval = Math.max(1, CombatStateConfig.syncIntervalTicks.get());
        if (server.getTickCount() % interval != 0) {
            return;
        }

        // Iterates a copy because clearEntry and remove modify COMBAT_BY_MOB inside the loop.
        for (CombatEntry entry : new ArrayList<>(COMBAT_BY_MOB.values())) {
            ServerLevel level = server.getLevel(entry.level);
            Entity entity = level == null ? null : level.getEntity(entry.mobId);
            if (!(entity instanceof Mob mob) || !mob.isAlive()) {
                clearEntry(entry.mobId, entry, server);
                continue;
            }

            LivingEntity target = mob.getTarget();
            if (target == null || !target.isAlive()) {
                clearEntry(entry.mobId, entry, server);
                continue;
            }

            // Keeps currentTarget in step with the mob's actual target between mobChangedTarget
            // calls.
            entry.currentTarget = target.getUUID();

            cleanupLinkedPlayers(server, entry, mob);
            if (entry.players.isEmpty()) {
                // cleanupLinkedPlayers already unlinked and notified the players, so only the
                // entry itself remains to remove.
                COMBAT_BY_MOB.remove(entry.mobId);
                continue;
            }

            syncEntry(server, entry, mob);
        }
    }

    /**
     * Sends yellow=false and drops the link for each of the player's mobs that still has an entry,
     * removing entries left with no players; iterates a copy because removePlayerIndex mutates the
     * indexed set.
     */
    public static void clearPlayer(ServerPlayer player) {
        UUID playerId = player.getUUID();
        Set<UUID> mobIds = new HashSet<>(MOBS_BY_PLAYER.getOrDefault(playerId, Set.of()));

        for (UUID mobId : mobIds) {
            CombatEntry entry = COMBAT_BY_MOB.get(mobId);
            if (entry == null) {
                continue;
            }

            entry.players.remove(playerId);
            sendYellow(player, mobId, false);
            removePlayerIndex(playerId, mobId);

            if (entry.players.isEmpty()) {
                COMBAT_BY_MOB.remove(mobId);
            }
        }

        // Also covers index entries whose mob had no CombatEntry, which the loop skipped.
        MOBS_BY_PLAYER.remove(playerId);
        YELLOW_MOBS_BY_PLAYER.remove(playerId);
    }

    public static boolean isInCombat(ServerPlayer player) {
        return !MOBS_BY_PLAYER.getOrDefault(player.getUUID(), Set.of()).isEmpty();
    }

    /**
     * A player kept in combat only by range gets false here while isInCombat returns true.
     */
    public static boolean isActivelyTargeted(ServerPlayer player) {
        UUID playerId = player.getUUID();
        for (UUID mobId : MOBS_BY_PLAYER.getOrDefault(playerId, Set.of())) {
            CombatEntry entry = COMBAT_BY_MOB.get(mobId);
            if (entry != null && playerId.equals(entry.currentTarget)) {
                return true;
            }
        }
        return false;
    }

    public static Set<UUID> getCombatMobIds(ServerPlayer player) {
        // A snapshot copy, so later combat changes don't show in the result and callers can't
        // alter the index.
        return Collections.unmodifiableSet(new HashSet<>(MOBS_BY_PLAYER.getOrDefault(player.getUUID(), Set.of())));
    }

    private static void addLink(CombatEntry entry, ServerPlayer player) {
        entry.players.add(player.getUUID());
        MOBS_BY_PLAYER.computeIfAbsent(player.getUUID(), ignored -> new HashSet<>()).add(entry.mobId);
    }

    private static void cleanupLinkedPlayers(MinecraftServer server, CombatEntry entry, Mob mob) {
        // Squared to compare with distanceToSqr without a square root: at the default 64 the
        // threshold is 4096, so a non-target player 70 blocks away (4900) is unlinked.
        double maxDistanceSqr = CombatStateConfig.disengageDistance.get() * CombatStateConfig.disengageDistance.get();
        for (UUID playerId : new ArrayList<>(entry.players)) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            // Offline, dead or other-dimension players are unlinked whatever their distance or
            // target status.
            if (player == null || !player.isAlive() || player.level() != mob.level()) {
                unlink(server, entry, playerId);
                continue;
            }

            // The current target stays linked regardless of distance.
            boolean isCurrentTarget = playerId.equals(entry.currentTarget);
            if (!isCurrentTarget && player.distanceToSqr(mob) > maxDistanceSqr) {
                unlink(server, entry, playerId);
            }
        }
    }

    private static void unlink(MinecraftServer server, CombatEntry entry, UUID playerId) {
        entry.players.remove(playerId);
        removePlayerIndex(playerId, entry.mobId);

        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player != null) {
            sendYellow(player, entry.mobId, false);
        }
    }

    /**
     * Each linked player gets yellow=false and loses the index link before the entry is dropped
     * from COMBAT_BY_MOB; the entry's own player set is left unchanged.
     */
    private static void clearEntry(UUID mobId, CombatEntry entry, MinecraftServer server) {
        for (UUID playerId : new ArrayList<>(entry.players)) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                sendYellow(player, mobId, false);
            }
            removePlayerIndex(playerId, mobId);
        }
        COMBAT_BY_MOB.remove(mobId);
    }

    /**
     * Keeps the invariant that a key present in either per-player map has a non-empty set.
     */
    private static void removePlayerIndex(UUID playerId, UUID mobId) {
        Set<UUID> mobIds = MOBS_BY_PLAYER.get(playerId);
        if (mobIds != null) {
            mobIds.remove(mobId);
            if (mobIds.isEmpty()) {
                MOBS_BY_PLAYER.remove(playerId);
            }
        }

        Set<UUID> yellowIds = YELLOW_MOBS_BY_PLAYER.get(playerId);
        if (yellowIds != null) {
            yellowIds.remove(mobId);
            if (yellowIds.isEmpty()) {
                YELLOW_MOBS_BY_PLAYER.remove(playerId);
            }
        }
    }

    /**
     * Being the current target, being in another dimension, or the config switch being off each
     * resolve to not yellow; offline players are skipped.
     */
    private static void syncEntry(MinecraftServer server, CombatEntry entry, Mob mob) {
        for (UUID playerId : entry.players) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player == null) {
                continue;
            }

            // Yellow marks mobs that keep the player in combat without currently targeting them.
            boolean yellow = CombatStateConfig.renderYellowIndicator.get()
                    && player.level() == mob.level()
                    && !playerId.equals(entry.currentTarget);
            setYellow(player, entry.mobId, yellow);
        }
    }

    private static void setYellow(ServerPlayer player, UUID mobId, boolean yellow) {
        Set<UUID> yellowIds = YELLOW_MOBS_BY_PLAYER.computeIfAbsent(player.getUUID(), ignored -> new HashSet<>());
        // add and remove return whether the set changed, which is exactly whether the client's
        // view differs.
        boolean changed = yellow ? yellowIds.add(mobId) : yellowIds.remove(mobId);
        if (yellowIds.isEmpty()) {
            YELLOW_MOBS_BY_PLAYER.remove(player.getUUID());
        }
        // Only send a packet when the client-visible state actually changes.
        if (changed) {
            sendYellow(player, mobId, yellow);
        }
    }

    private static void sendYellow(ServerPlayer player, UUID mobId, boolean yellow) {
        CombatStateNetworking.sendYellowMob(player, mobId, yellow);
    }

    /**
     * Holds the dimension key used for lookup in tick, the latest target (player or not) and the
     * linked players mirrored in MOBS_BY_PLAYER.
     */
    private static final class CombatEntry {
        private final UUID mobId;
        private ResourceKey<Level> level;
        private UUID currentTarget;
        private final Set<UUID> players = new HashSet<>();

        private CombatEntry(UUID mobId, ResourceKey<Level> level) {
            this.mobId = mobId;
            this.level = level;
        }
    }
}

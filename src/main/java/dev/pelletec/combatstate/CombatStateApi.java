/*
 * Read-only entry point for other code to query a player's combat status; each method forwards to
 * the matching CombatState query.
 */
package dev.pelletec.combatstate;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class CombatStateApi {
    private CombatStateApi() {
    }

    public static boolean isInCombat(ServerPlayer player) {
        return CombatState.isInCombat(player);
    }

    public static boolean isActivelyTargeted(ServerPlayer player) {
        return CombatState.isActivelyTargeted(player);
    }

    public static Set<UUID> getCombatMobIds(ServerPlayer player) {
        return CombatState.getCombatMobIds(player);
    }
}

/*
 * Builds a ModConfigSpec with two integer settings under "combat" and one boolean under "client";
 * CombatState reads each through get() on every use, so changes take effect on its next pass.
 */
package dev.pelletec.combatstate;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CombatStateConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue disengageDistance;
    public static final ModConfigSpec.IntValue syncIntervalTicks;
    public static final ModConfigSpec.BooleanValue renderYellowIndicator;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("combat");
        // Limited to 1 to 1024 blocks, so squaring it in cleanupLinkedPlayers stays within int
        // range (at most 1048576).
        disengageDistance = builder
                .comment("Distance at which a player who is no longer the mob's current target leaves combat with that mob.")
                .defineInRange("disengageDistance", 64, 1, 1024);
        syncIntervalTicks = builder
                .comment("Server tick interval for combat-state cleanup and client indicator sync.")
                .defineInRange("syncIntervalTicks", 20, 1, 1200);
        builder.pop();

        builder.push("client");
        // Although it sits in the client section, server-side syncEntry reads it to decide whether
        // yellow packets are sent.
        renderYellowIndicator = builder
                .comment("Render a yellow alert icon over mobs that keep you in combat but are not currently targeting you. Aggro Indicator still owns the red current-target icon when installed.")
                .define("renderYellowIndicator", true);
        builder.pop();

        SPEC = builder.build();
    }

    private CombatStateConfig() {
    }
}

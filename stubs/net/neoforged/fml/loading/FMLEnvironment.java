// Stand-in for NeoForge: no registry serves it.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    // The example host is an integrated game: client and server in one process.
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}

// Stand-in for NeoForge's FMLEnvironment: the side this game runs as, here always a client with
// its integrated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist getDist() {
        return Dist.CLIENT;
    }

    private FMLEnvironment() {
    }
}

// Stand-in for NeoForge's FMLEnvironment: the side this game runs as, a client unless the host
// says otherwise.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() {
        return dist;
    }

    private FMLEnvironment() {
    }
}

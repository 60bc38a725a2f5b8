/*
 * Wires the client end of the prize pool exchange: outgoing client packets go through Fabric's
 * client sender, and an incoming open payload opens the prize pool screen.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.pokemon_tcg_addon.client.PokemonClientPackets;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class PokemonFabricClientNetworking {
    private static boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PokemonClientPackets.setClientSender(ClientPlayNetworking::send);
        // Network receivers run off the main thread, so execute hands the screen opening to the
        // client thread.
        ClientPlayNetworking.registerGlobalReceiver(PokemonPackets.PrizePoolOpenS2C.ID,
                (payload, context) -> context.client().execute(() ->
                        PokemonClientPackets.openPrizePoolScreen(payload)));
    }

    private PokemonFabricClientNetworking() {
    }
}

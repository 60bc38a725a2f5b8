/*
 * Registers both prize pool payload types with their codecs, gives PokemonPackets Fabric's server
 * sender, and handles client draw requests. The registered flag turns repeat calls into no-ops, so
 * the codecs and the receiver are set up only once.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.pokemon_tcg_addon.net.PokemonPackets;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class PokemonFabricNetworking {
    private static boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PayloadTypeRegistry.clientboundPlay()
                .register(PokemonPackets.PrizePoolOpenS2C.ID, PokemonPackets.PrizePoolOpenS2C.CODEC);
        PayloadTypeRegistry.serverboundPlay()
                .register(PokemonPackets.PrizePoolDrawC2S.ID, PokemonPackets.PrizePoolDrawC2S.CODEC);
        PokemonPackets.setServerSender(ServerPlayNetworking::send);
        // The draw is queued on the server thread with the sending player, so it runs for the
        // player who asked.
        ServerPlayNetworking.registerGlobalReceiver(PokemonPackets.PrizePoolDrawC2S.ID,
                (payload, context) -> context.server().execute(() ->
                        PokemonPackets.handlePrizePoolDraw(context.player(), payload)));
    }

    private PokemonFabricNetworking() {
    }
}

/*
 * Wires the mod's packets into NeoForge. It gives the shared packet class a sender that delivers
 * server-to-client payloads to one player. It also registers the prize-pool open payload (server
 * to client) and the draw payload (client to server) with their codecs. Both handlers defer their
 * work to the main thread through enqueueWork. The open handler reaches the client-only screen
 * code through reflection.
 */
package com.welratec.pokemon_tcg_addon.neoforge;

import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PokemonNeoForgeNetworking {

    private PokemonNeoForgeNetworking() {
    }

    public static void configureServerSender() {
        PokemonPackets.setServerSender((player, payload) ->
                PacketDistributor.sendToPlayer(player, payload));
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("pokemon_tcg_addon");

        registrar.playToClient(
                PokemonPackets.PrizePoolOpenS2C.ID,
                PokemonPackets.PrizePoolOpenS2C.CODEC,
                (payload, context) -> context.enqueueWork(() -> handleClientPrizePoolOpen(payload))
        );

        registrar.playToServer(
                PokemonPackets.PrizePoolDrawC2S.ID,
                PokemonPackets.PrizePoolDrawC2S.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // A draw is only handled when the sender resolves to a ServerPlayer; otherwise
                    // the payload is dropped without a message.
                    if (context.player() instanceof ServerPlayer player) {
                        PokemonPackets.handlePrizePoolDraw(player, payload);
                    }
                })
        );
    }

    // Looked up reflectively so the client class is never loaded on a dedicated server
    private static void handleClientPrizePoolOpen(PokemonPackets.PrizePoolOpenS2C payload) {
        try {
            Class<?> handler = Class.forName("com.welratec.pokemon_tcg_addon.client.PokemonClientPackets");
            handler.getMethod("openPrizePoolScreen", PokemonPackets.PrizePoolOpenS2C.class).invoke(null, payload);
        } catch (ReflectiveOperationException error) {
            // Any reflective failure, whether a missing class or method or an exception thrown by
            // the handler, is only logged, so the screen stays closed.
            Pokemon_tcg_addon.LOGGER.warn("Failed to open Pokemon prize pool screen", error);
        }
    }
}

/*
 * Runs client initialization, then gives the client packet class a sender that forwards each
 * payload to the server through NeoForge's client distributor.
 */
package com.welratec.pokemon_tcg_addon.neoforge;

import com.welratec.pokemon_tcg_addon.client.PokemonClientPackets;
import com.welratec.pokemon_tcg_addon.client.Pokemon_tcg_addonClient;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class PokemonTcgAddonNeoForgeClient {
    private PokemonTcgAddonNeoForgeClient() {
    }

    public static void register(IEventBus modBus) {
        Pokemon_tcg_addonClient.initClient();
        PokemonClientPackets.setClientSender(payload ->
                ClientPacketDistributor.sendToServer(payload));
    }
}

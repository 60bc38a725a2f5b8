/*
 * Client entrypoint: runs the shared client setup, then registers the prize pool receiver and the
 * client packet sender.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.pokemon_tcg_addon.client.Pokemon_tcg_addonClient;

import net.fabricmc.api.ClientModInitializer;

public final class PokemonTcgAddonFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Pokemon_tcg_addonClient.initClient();
        PokemonFabricClientNetworking.register();
    }
}

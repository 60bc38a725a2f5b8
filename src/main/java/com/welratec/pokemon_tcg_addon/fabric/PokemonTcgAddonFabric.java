/*
 * Fabric's common entrypoint: registers content, runs the shared init, then sets up networking and
 * loot injection, and schedules a card data update check for each server start.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.card.PokemonCardDataUpdater;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public final class PokemonTcgAddonFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        Pokemon_tcg_addon.LOGGER.info("[PokemonTCGAddonFabric] init");

        PokemonFabricRegistries.register();
        Pokemon_tcg_addon.initCommon();
        PokemonFabricNetworking.register();

        // Loot table injection
        PokemonLootInject.init();

        // Card data updater on server start
        ServerLifecycleEvents.SERVER_STARTED.register(
                PokemonCardDataUpdater::checkForUpdates);
    }
}

/*
 * Mod entry point for NeoForge. The constructor wires registries, common init, the packet sender
 * and payload registration onto the mod bus. It hooks loot-table injection and a server-started
 * card-data update check onto the game bus. On the client distribution it also adds client setup.
 */
package com.welratec.pokemon_tcg_addon.neoforge;

import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.card.PokemonCardDataUpdater;
import com.welratec.pokemon_tcg_addon.loot.NeoForgePokemonLootInject;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@Mod("pokemon_tcg_addon")
public final class PokemonTcgAddonNeoForge {
    public PokemonTcgAddonNeoForge(IEventBus modBus) {
        Pokemon_tcg_addon.LOGGER.info("[PokemonTCGAddonNeoForge] bootstrap");

        PokemonNeoForgeRegistries.register(modBus);
        Pokemon_tcg_addon.initCommon();
        PokemonNeoForgeNetworking.configureServerSender();
        modBus.addListener(PokemonNeoForgeNetworking::registerPayloads);
        NeoForge.EVENT_BUS.addListener(NeoForgePokemonLootInject::onLootTableLoad);
        NeoForge.EVENT_BUS.addListener(PokemonTcgAddonNeoForge::onServerStarted);

        // Client setup is only referenced inside this check, so a dedicated server never runs it.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            PokemonTcgAddonNeoForgeClient.register(modBus);
        }
    }

    private static void onServerStarted(ServerStartedEvent event) {
        PokemonCardDataUpdater.checkForUpdates(event.getServer());
    }
}

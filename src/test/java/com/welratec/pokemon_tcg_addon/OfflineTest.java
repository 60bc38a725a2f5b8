/*
 * Checks that a world whose card data was cached earlier still starts after TestGame.cardData is
 * closed, and that it only logs a warning. Every listed set is first loaded while the card-data
 * server is up, and one cached file's bytes are kept. The server is then closed and the world
 * started while System.err is captured. After that, a pack and a card-store search must both tag
 * their cards with the rarity-based price source.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.mtgcard.api.CardStoreProviderRegistry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchContext;
import com.welratec.pokemon_tcg_addon.card.PokemonCardRepository;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import host.StartExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A world whose card data is cached, started while the card-data and price services are down.
 */
class OfflineTest {
    @Test
    void anOfflineStartWarnsOnlyAndPacksAndTheStoreUseRarityPrices(@TempDir Path world) throws Exception {
        TestGame.start("fabric");
        // Each set is loaded through a fresh MinecraftServer on the same folder while the
        // card-data server still answers, so the cache files exist before the offline start.
        for (String set : PokemonCardRepository.listSetCodes(new MinecraftServer(world))) {
            PokemonCardRepository.loadSet(new MinecraftServer(world), set);
        }
        Path grove = world.resolve("mtgcard/pokemon/cards/en/grove1.json");
        byte[] cached = Files.readAllBytes(grove);
        // This must come after the caching loop and before startServer, or there would be nothing
        // cached to start from.
        TestGame.cardData.close();

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so each write reaches the buffer before the log is read.
        System.setErr(new PrintStream(log, true));
        MinecraftServer server;
        try {
            server = StartExample.startServer(world);
        } finally {
            System.setErr(err);
        }
        // The supplier prints the captured log only when the assertion fails.
        assertTrue(log.toString().contains("Pokemon card data update check failed"), log::toString);
        // Byte-for-byte equality shows the failed update check left the cached grove1 file as it
        // was.
        assertArrayEquals(cached, Files.readAllBytes(grove));
        assertTrue(Files.exists(world.resolve("mtgcard/pokemon/set-index.json")));

        ServerPlayer player = TestGame.join(server);
        ItemStack pack = new ItemStack(PokemonItems.POKEMON_PACK);
        pack.set(DataComponents.CUSTOM_NAME, Component.literal("[grove1]"));
        player.getInventory().setItem(0, pack);
        ItemStack bundle = StartExample.openPack(player);
        // All 11 cards of a grove1 pack are expected to report the fallback; create() turns each
        // bundle template into a stack whose custom data can be read.
        assertEquals(Collections.nCopies(11, "pokemon_rarity_fallback"), bundle.get(DataComponents.BUNDLE_CONTENTS).items().stream()
                .map(card -> TestGame.string(TestGame.tag(card.create(), "tcg_meta"), "price_source")).toList());

        // get() blocks until the provider's search future completes.
        var found = CardStoreProviderRegistry.get("pokemon").search(new SearchContext(server), "Sproutle").get();
        assertEquals("pokemon_rarity_fallback", TestGame.string(TestGame.tag(found.stack(), "tcg_meta"), "price_source"));
    }
}

/*
 * Starts the mod through the NeoForge path once for the whole class, then checks its
 * registrations, its loot-table listener and the prize-pool round trip between server and client
 * payloads. The loot test posts LootTableLoadEvent straight onto NeoForge's event bus with an
 * empty table and reads back whatever pools the listener added. The prize-pool test starts a
 * server in a JUnit temp folder and builds an eight-card deck. It opens the screen with the server
 * payload, then sends the client's draw payload. It waits on the server thread before it reads the
 * player's inventory.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;
import com.welratec.pokemon_tcg_addon.client.PokemonClientPackets;
import com.welratec.pokemon_tcg_addon.client.gui.PrizePoolScreen;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;
import com.welratec.pokemon_tcg_addon.prize.PokemonPrizePools;

import host.StartExample;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeStartTest {
    /**
     * Static, so every test in the class shares one folder; only the prize-pool test starts a
     * world in it.
     */
    @TempDir
    static Path world;

    /**
     * Runs once before any test, so all tests share the one started mod and the card-data server
     * kept in TestGame.cardData.
     */
    @BeforeAll
    static void start() throws Exception {
        TestGame.start("neoforge");
    }

    @Test
    void startRegistersTheModAndItsCoreEntriesThroughItsEvents() {
        TestGame.assertStarted();
    }

    @Test
    void onlyVanillaChestTablesGetThePackPoolAsTheyLoad() {
        // Exactly one pool is expected, the same constant the Fabric test uses. An entity table in
        // the minecraft namespace gets none, and so does a chests/ path in another namespace.
        assertEquals(List.of(FabricStartTest.PACK_POOL), pools("minecraft", "chests/simple_dungeon"));
        assertEquals(List.of(), pools("minecraft", "entities/zombie"));
        assertEquals(List.of(), pools("othermod", "chests/x"));
    }

    private static List<LootPool> pools(String namespace, String path) {
        // The table starts empty, so the list returned holds only what listeners added while the
        // event was posted.
        LootTable table = new LootTable();
        NeoForge.EVENT_BUS.post(new LootTableLoadEvent(Identifier.fromNamespaceAndPath(namespace, path), table));
        return table.pools();
    }

    @Test
    void prizePoolPayloadsReachTheRegisteredHandlers() throws Exception {
        MinecraftServer server = StartExample.startServer(world);
        ServerPlayer player = TestGame.join(server);
        BlockPos pos = new BlockPos(0, 64, 0);
        // Eight cards named Card 0 to Card 7 fill the deckbox one block east of pos.
        DeckControlBlockEntity deck = TestGame.deck(player, pos, 8);
        PokemonPrizePools.setupPrizePool(player, deck);
        // The pool's names are taken before the draw, so index 1 can be compared with what the
        // player receives.
        List<String> pool = TestGame.names(PokemonPrizePools.cardsFor(player, pos));

        PokemonPackets.sendPrizePoolScreen(player, deck);
        // Checked with no wait, so the screen payload must have been handled by the time
        // sendPrizePoolScreen returned.
        assertInstanceOf(PrizePoolScreen.class, Minecraft.getInstance().gui.screen);

        // 0b10 has only bit 1 set, and the assertion below expects exactly pool card 1 to reach
        // the player.
        PokemonClientPackets.sendPrizePoolDraw(pos, 0b10);
        // The draw is handled on the server thread, so this waits for the tasks already queued
        // there before reading slot 0.
        TestGame.awaitServerThread(server);
        assertEquals(List.of(pool.get(1)), TestGame.names(List.of(player.getInventory().getItem(0))));
    }
}

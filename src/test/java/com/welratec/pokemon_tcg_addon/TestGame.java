/*
 * Shared helpers for these tests. They start the mod on either loader with a card-data server
 * running, and start a server on a fresh world. They join a player who also becomes the client's
 * player, and build a deck control linked to a filled deckbox. They also read names and tcg_meta
 * values, wait for the server thread, and check what either loader's start must have registered.
 * cardData is static shared state: start sets it, and OfflineTest closes it to start a world
 * offline.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;
import com.welratec.mtgcard.api.CardBackTextureRegistry;
import com.welratec.mtgcard.api.CardItemRegistry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry;
import com.welratec.mtgcard.api.DeckControlActionRegistry;
import com.welratec.mtgcard.api.DeckboxRemovalCallbackRegistry;
import com.welratec.mtgcard.api.LifeFormatRegistry;
import com.welratec.mtgcard.api.TcgGameRegistry;
import com.welratec.mtgcard.deckbox.DeckboxBlockEntity;
import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;
import com.welratec.mtgcard.util.StackData;
import com.welratec.pokemon_tcg_addon.item.PokemonCardItem;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;
import com.welratec.pokemon_tcg_addon.item.PokemonPackItem;
import com.welratec.pokemon_tcg_addon.recipe.PokemonRecipes;

import host.CardDataServer;
import host.StartExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Starts the mod in this test JVM as the start example does, with the card-data stand-in server.
 */
final class TestGame {
    /**
     * Replaced on every start call.
     */
    static CardDataServer cardData;

    private TestGame() {
    }

    /**
     * Gives Fabric's entrypoints, or null for NeoForge.
     */
    static JsonObject start(String loader) throws Exception {
        // Each call starts a new card-data server over the stubs/data folder, and useAsSettings
        // runs before either loader starts.
        cardData = CardDataServer.start(Path.of("stubs", "data"));
        cardData.useAsSettings();
        // Any loader name other than "neoforge" takes the Fabric path.
        if (!loader.equals("neoforge")) return StartExample.startFabric();
        StartExample.startNeoForge();
        return null;
    }

    /**
     * Starts the mod, then a server on a new world folder under target/.
     */
    static MinecraftServer startServer(String loader) throws Exception {
        start(loader);
        // createTempDirectory makes a new folder with the prefix "world" under target/ on each
        // call, so every server gets an empty world; the folder is left there afterwards.
        return StartExample.startServer(Files.createTempDirectory(Path.of("target"), "world"));
    }

    static ServerPlayer join(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer(server.overworld(), "Tester");
        // The last joined player also becomes the client's player, so client-side code in a test
        // acts as this player.
        Minecraft.getInstance().player = player;
        return player;
    }

    /**
     * A deck control at pos, linked to a deckbox beside it holding the given number of named cards,
     * its deck reset from that deckbox.
     */
    static DeckControlBlockEntity deck(ServerPlayer player, BlockPos pos, int cards) {
        // The deckbox sits one block east of pos, at x + 1.
        DeckboxBlockEntity deckbox = new DeckboxBlockEntity(new BlockPos(pos.getX() + 1, pos.getY(), pos.getZ()));
        // Slots 0 to cards - 1 get the names "Card 0", "Card 1" and so on; cards = 8 gives Card 0
        // to Card 7.
        for (int i = 0; i < cards; i++) {
            ItemStack card = new ItemStack(PokemonItems.POKEMON_CARD);
            card.set(DataComponents.CUSTOM_NAME, Component.literal("Card " + i));
            deckbox.setStack(i, card);
        }
        DeckControlBlockEntity deck = new DeckControlBlockEntity(player.level(), pos);
        // Linking comes first because the reset fills the deck from the linked deckbox.
        deck.setLinkedDeckbox(deckbox);
        deck.resetDeck(player);
        return deck;
    }

    static List<String> names(List<ItemStack> stacks) {
        // The hover name is the custom name where one was set, which is how deck cards and drawn
        // cards are told apart.
        return stacks.stream().map(stack -> stack.getHoverName().getString()).toList();
    }

    static String lastMessage(ServerPlayer player) {
        // The most recent message the player received, as plain text.
        return player.getMessages().getLast().getString();
    }

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("pokemon_tcg_addon", path);
    }

    static CompoundTag tag(ItemStack stack, String key) {
        // A stack without the compound fails here rather than yielding an empty tag.
        return StackData.readCustom(stack).getCompound(key).orElseThrow();
    }

    static String string(CompoundTag tag, String key) {
        // A missing key gives "", so assertions compare text instead of failing on absence.
        return tag.getString(key).orElse("");
    }

    /**
     * Waits for the tasks already handed to the server thread.
     */
    static void awaitServerThread(MinecraftServer server) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown is queued behind the tasks already handed to the server, so it runs only
        // after them.
        server.execute(done::countDown);
        // At most ten seconds; the result of await is not checked, so on a timeout the next
        // assertion is what fails.
        done.await(10, TimeUnit.SECONDS);
    }

    /**
     * What either loader's start must leave registered: the items, the recipe serializer, the tab
     * (pack, then card) and the core card mod's entries from initCommon.
     */
    static void assertStarted() {
        Item pack = BuiltInRegistries.ITEM.getValue(id("pokemon_pack"));
        Item card = BuiltInRegistries.ITEM.getValue(id("pokemon_card"));
        assertInstanceOf(PokemonPackItem.class, pack);
        assertInstanceOf(PokemonCardItem.class, card);
        // The very serializer instance held in PokemonRecipes must be the one registered.
        assertSame(PokemonRecipes.POKEMON_PACK, BuiltInRegistries.RECIPE_SERIALIZER.getValue(id("pokemon_pack")));
        // The tab must show exactly these two items, pack first and card second.
        assertEquals(List.of(pack, card), BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("main")).getDisplayItems()
                .stream().map(ItemStack::getItem).toList());
        // The card item is registered for the game id "pokemon", and its back texture is keyed by
        // that item.
        assertSame(card, CardItemRegistry.get("pokemon"));
        assertEquals(id("textures/item/pokemon_card.png"), CardBackTextureRegistry.get(card));

        assertEquals("Pokemon", TcgGameRegistry.get("pokemon").getString());
        // The only life format for the game is prize_pool, with starting life 6 and order 100.
        assertEquals(List.of(new LifeFormatRegistry.LifeFormat("pokemon", id("prize_pool"), Component.literal("Prize Pool"), 6, 100)),
                LifeFormatRegistry.formats("pokemon"));
        // The five deck-control labels are expected in this exact order.
        assertEquals(List.of("Draw", "Shuffle", "Shuffle + Prize Pool", "Prize Pool", "Reset Deck"),
                DeckControlActionRegistry.actions("pokemon").stream().map(action -> action.label().getString()).toList());
        assertEquals("Pokemon", CardStoreProviderRegistry.get("pokemon").label().getString());
        // The count covers every registered callback, not only those for one game.
        assertEquals(1, DeckboxRemovalCallbackRegistry.callbacks().size());
    }
}

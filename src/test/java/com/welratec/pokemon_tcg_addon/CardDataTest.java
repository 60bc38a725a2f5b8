/*
 * Exercises the card repository, prices, stack building, the "pokemon" card store and the search
 * syntax against one server that is started once for the whole class. The small helpers turn a set
 * and collector number into a card, a built stack into its tcg_meta compound, and a query into the
 * names on its first page, so each test reads as queries and expected values. Tests about the
 * on-disk cache build their own server over a temporary directory instead, because they need to
 * see which files appear and must not depend on what the shared server has already downloaded.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.mtgcard.api.CardStoreProviderRegistry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.ImportLine;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.PurchaseLine;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchContext;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchPrintsResult;
import com.welratec.pokemon_tcg_addon.card.PokemonCardPrices;
import com.welratec.pokemon_tcg_addon.card.PokemonCardRepository;
import com.welratec.pokemon_tcg_addon.card.PokemonCardRepository.Card;
import com.welratec.pokemon_tcg_addon.card.PokemonCardSearch;
import com.welratec.pokemon_tcg_addon.card.PokemonCardStackBuilder;

import host.StartExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CardDataTest {
    /**
     * Shared by every test, so card lookups and searches reuse one cache instead of downloading
     * again for each test.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test, which is why the tests can read cards without starting
        // anything themselves.
        server = TestGame.startServer("fabric");
    }

    private static Card card(String set, String number) throws Exception {
        // Goes through the repository's set-and-number lookup, the same path a deck line or pack
        // uses.
        return PokemonCardRepository.findBySetAndNumber(server, set, number);
    }

    private static CompoundTag meta(Card card, boolean foil) {
        // Only the tcg_meta compound is returned, so price tests compare plain tag values rather
        // than whole stacks.
        return TestGame.tag(PokemonCardStackBuilder.build(server, card, foil), "tcg_meta");
    }

    private static List<String> names(String query) throws Exception {
        // Page 1 with a page size of 175 is larger than any result the assertions below expect, so
        // each list is the whole ordered result.
        return PokemonCardRepository.searchCards(server, query, 1, 175).cards().stream().map(Card::name).toList();
    }

    @Test
    void aFirstLoadDownloadsAndCachesTheIndexAndTheSetFile(@TempDir Path fresh) throws Exception {
        // A server over an empty directory has no cached index or set file, so both calls below
        // must fetch them.
        MinecraftServer started = new MinecraftServer(fresh);
        // The codes come back in listing order, grove1 before reef1.
        assertEquals(List.of("grove1", "reef1"), PokemonCardRepository.listSetCodes(started));
        assertEquals(11, PokemonCardRepository.loadSet(started, "grove1").cards().size());

        // The cache lives under mtgcard/pokemon in the world directory, with set files under
        // cards/en.
        Path cache = fresh.resolve("mtgcard/pokemon");
        // The index is saved as a JSON array of set codes in the same order the listing gave them.
        assertEquals("[\"grove1\",\"reef1\"]", Files.readString(cache.resolve("set-index.json")));
        // The cached set file must equal the file under stubs/data character for character, so the
        // body is stored as received, not re-serialized.
        assertEquals(Files.readString(Path.of("stubs/data/grove1.json")), Files.readString(cache.resolve("cards/en/grove1.json")));
    }

    @Test
    void theUpdateCheckReplacesAChangedSetFileKeepsAnUnchangedOneAndAddsNewSets(@TempDir Path old) throws Exception {
        // Loading reef1 first puts an untouched reef1.json in the cache, the file that must
        // survive the update check.
        MinecraftServer before = new MinecraftServer(old);
        PokemonCardRepository.loadSet(before, "reef1");
        Path cards = old.resolve("mtgcard/pokemon/cards/en");
        // Renaming Sproutle changes the file's bytes, so its git blob hash no longer matches the
        // listed sha.
        Files.writeString(cards.resolve("grove1.json"), Files.readString(Path.of("stubs/data/grove1.json")).replace("Sproutle", "Old Sproutle"));
        // An index naming only grove1 lacks reef1, so containsAll over the listed codes fails.
        Files.writeString(old.resolve("mtgcard/pokemon/set-index.json"), "[\"grove1\"]");
        // Before the update the repository reads the altered cache, which proves the check below
        // is what restores the name.
        assertEquals("Old Sproutle", PokemonCardRepository.findBySetAndNumber(before, "grove1", "1").name());
        byte[] reef = Files.readAllBytes(cards.resolve("reef1.json"));
        // Bytes and modification time are both kept, so the test can tell an untouched file from
        // one rewritten with the same content.
        FileTime reefTime = Files.getLastModifiedTime(cards.resolve("reef1.json"));

        MinecraftServer started = StartExample.startServer(old);

        // The stale grove1.json was deleted and its set invalidated, so this lookup downloads the
        // listed data again and sees "Sproutle".
        assertEquals("Sproutle", PokemonCardRepository.findBySetAndNumber(started, "grove1", "1").name());
        // reef1.json hashes to its listed sha, so it is neither deleted nor downloaded again.
        assertArrayEquals(reef, Files.readAllBytes(cards.resolve("reef1.json")));
        // An equal modification time shows the file was not even rewritten.
        assertEquals(reefTime, Files.getLastModifiedTime(cards.resolve("reef1.json")));
        // The incomplete index was deleted, so listSetCodes fetched the full listing and saved
        // both codes again.
        assertEquals(List.of("grove1", "reef1"), PokemonCardRepository.listSetCodes(started));
    }

    @Test
    void cardStacksCarryTheLivePriceTheFoilPriceOrThePriceByRarity() throws Exception {
        // grove1 1 has a live non-foil price, so its meta records the API as its source.
        CompoundTag live = meta(card("grove1", "1"), false);
        assertEquals("pokemon_tcg_api", TestGame.string(live, "price_source"));
        assertEquals("2026/12/01", TestGame.string(live, "price_updated_at"));
        assertEquals(1.2, live.getDouble("price_usd").orElseThrow());
        // 1.2 USD rounds up to 2 items: ceil(1.2) = 2, above the minimum of 1.
        assertEquals(2, live.getInt("price_items").orElseThrow());
        CompoundTag prices = live.getCompound("prices").orElseThrow();
        // All four API price strings are stored unchanged, even though only one USD value drives
        // the item price.
        assertEquals(List.of("1.2", "3.4", "1.05", "2.9"), Stream.of("usd", "usd_foil", "eur", "eur_foil").map(key -> TestGame.string(prices, key)).toList());

        CompoundTag foil = meta(card("grove1", "1"), true);
        // The foil finish reads usdFoil instead, 3.4.
        assertEquals(3.4, foil.getDouble("price_usd").orElseThrow());
        // ceil(3.4) = 4 items.
        assertEquals(4, foil.getInt("price_items").orElseThrow());

        // grove1 10 has no live price, so the price comes from its rarity.
        CompoundTag fallback = meta(card("grove1", "10"), false);
        assertEquals("pokemon_rarity_fallback", TestGame.string(fallback, "price_source"));
        // Its rarity matches none of the named cases but contains "rare", so diamonds gives 16.
        assertEquals(16, fallback.getInt("price_items").orElseThrow());

        // Common, uncommon, rare, rare holo, double rare, special illustration rare.
        assertEquals(List.of(1, 2, 4, 4, 8, 16), Stream.of(card("grove1", "3"), card("grove1", "6"), card("grove1", "8"),
                card("reef1", "5"), card("grove1", "9"), card("grove1", "10")).map(PokemonCardPrices::diamonds).toList());
    }

    @Test
    void cardStacksCarryBothMetasTheHealthCounterAndTheFoilGlint() throws Exception {
        // A foil Pokémon card, so both the health counter and the glint are expected.
        ItemStack pokemon = PokemonCardStackBuilder.build(server, card("grove1", "8"), true);
        CompoundTag tcg = TestGame.tag(pokemon, "tcg_meta");
        CompoundTag mtg = TestGame.tag(pokemon, "mtg_meta");
        // Both metas carry the same identity fields, so the core mod and this addon see one card;
        // game and layout are both "pokemon".
        for (CompoundTag meta : List.of(tcg, mtg)) {
            assertEquals(List.of("grove1-8", "Crownhorn", "grove1", "8", "Rare", "pokemon", "pokemon"),
                    Stream.of("id", "name", "set", "collector_number", "rarity", "game", "layout").map(key -> TestGame.string(meta, key)).toList());
        }
        // The two metas are linked by a shared uid, tcg_meta's mtg_uid equal to mtg_meta's
        // tcg_uid.
        assertEquals(TestGame.string(tcg, "mtg_uid"), TestGame.string(mtg, "tcg_uid"));
        // Type and weakness lists hold display strings, the weakness with its multiplier attached.
        assertEquals(List.of("Pokémon", "120", "Fighting", "Psychic ×2"), List.of(TestGame.string(tcg, "supertype"), TestGame.string(tcg, "hp"),
                tcg.getList("pokemon_types").orElseThrow().getString(0).orElseThrow(), tcg.getList("weaknesses").orElseThrow().getString(0).orElseThrow()));
        // The card's HP of 120 becomes the core mod's health counter.
        assertEquals(120, mtg.getCompound("counters").orElseThrow().getInt("health").orElseThrow());
        // A foil build sets the glint override to true.
        assertEquals(true, pokemon.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));

        // A non-foil Trainer card has no HP, so no counters compound is written.
        ItemStack trainer = PokemonCardStackBuilder.build(server, card("grove1", "7"), false);
        assertFalse(TestGame.tag(trainer, "mtg_meta").getCompound("counters").isPresent());
        // Without foil the glint component is left unset, not set to false.
        assertEquals(null, trainer.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
    }

    @Test
    void theCardStoreResolvesSearchesPagesAndDeckLines() throws Exception {
        // The provider is looked up under the game key "pokemon".
        CardStoreProviderRegistry.Provider store = CardStoreProviderRegistry.get("pokemon");
        SearchContext ctx = new SearchContext(server);

        // Of the two "Canopex ex" prints, 9 and 10, the single search answers with number 9.
        CardStoreProviderRegistry.SearchResult found = store.search(ctx, "Canopex").get();
        assertEquals(List.of("Canopex ex", "grove1", "9"), List.of(found.name(), found.set(), found.collectorNumber()));

        // Page 1 of size 2 holds the first two of five grass cards, so more remain.
        SearchPrintsResult first = store.searchPrints(ctx, "type:grass", 1, 2).get();
        assertEquals(List.of("2", "9"), first.entries().stream().map(entry -> entry.collectorNumber()).toList());
        assertEquals(List.of(5, true), List.of(first.total(), first.hasMore()));
        // Page 3 of size 2 starts at the fifth card: 2 + 2 + 1 = 5, so it holds one entry and
        // nothing follows.
        SearchPrintsResult last = store.searchPrints(ctx, "type:grass", 3, 2).get();
        assertEquals(List.of("1"), last.entries().stream().map(entry -> entry.collectorNumber()).toList());
        assertFalse(last.hasMore());
        // The price a page lists must equal the price_items on the stack it hands out.
        for (var entry : first.entries()) {
            assertEquals(TestGame.tag(entry.stack(), "tcg_meta").getInt("price_items").orElseThrow(), (int) entry.priceItems());
        }

        // grove1 99 does not exist and is dropped without failing the whole import.
        var deck = store.importDeck(ctx, List.of(new ImportLine(2, "grove1", "1"), new ImportLine(1, "reef1", "5"), new ImportLine(1, "grove1", "99"))).get();
        // Each line keeps its quantity; grove1 1 is priced at 2 items (ceil of 1.2), reef1 5 at 3.
        assertEquals(List.of("grove1 1 x2 2", "reef1 5 x1 3"),
                deck.entries().stream().map(entry -> entry.set() + " " + entry.collectorNumber() + " x" + entry.qty() + " " + entry.priceItems()).toList());
        // An unknown set drops only its own line, leaving the Shellpup purchase of three.
        var purchase = store.preparePurchase(ctx, List.of(new PurchaseLine(3, "reef1", "1"), new PurchaseLine(1, "nosuchset", "1"))).get();
        assertEquals(List.of("Shellpup x3 1"), purchase.entries().stream()
                .map(entry -> TestGame.string(TestGame.tag(entry.stack(), "tcg_meta"), "name") + " x" + entry.qty() + " " + entry.priceItems()).toList());
    }

    @Test
    void searchSyntaxWorksOnRepositoryCardsAndCardStacks() throws Exception {
        // Water cards from both sets, sorted by name.
        assertEquals(List.of("Abyssray", "Puddlefin", "Shellpup", "Tidecrab"), names("type:water"));
        // A set term and a name exclusion combine, so reef1 without Shellpup.
        assertEquals(List.of("Abyssray", "Coral Net", "Kelpling", "Tidecrab"), names("set:reef1 name!=Shellpup"));
        // Both Canopex ex prints meet hp>=120 and are listed separately.
        assertEquals(List.of("Abyssray", "Canopex ex", "Canopex ex", "Crownhorn"), names("hp>=120"));
        // Negating is:pokemon leaves only the Trainer card in reef1.
        assertEquals(List.of("Coral Net"), names("set:reef1 -is:pokemon"));
        // "or" joins two bare name terms.
        assertEquals(List.of("Kelpling", "Voltmouse"), names("Kelpling or Voltmouse"));
        // A quoted phrase is matched as one phrase, here on both Canopex ex prints.
        assertEquals(List.of("Canopex ex", "Canopex ex"), names("text:\"Canopy Crash\""));
        // Same name and set: collector numbers sort by value, so 9 comes before 10.
        assertEquals(List.of("9", "10"), PokemonCardRepository.searchCards(server, "name=\"Canopex ex\"", 1, 10).cards().stream().map(Card::number).toList());

        // The same syntax is checked against a built stack, so matching works from stack metadata
        // as well as repository cards.
        ItemStack tidecrab = PokemonCardStackBuilder.build(server, card("reef1", "3"), false);
        // Both terms must hold: Tidecrab evolves from Shellpup and has more than 90 HP.
        assertTrue(PokemonCardSearch.matches(tidecrab, "evolves:Shellpup hp>90"));
        // The first alternative fails, the second holds, so the whole query matches.
        assertTrue(PokemonCardSearch.matches(tidecrab, "type:fire or name=Tidecrab"));
        // Tidecrab is a Pokémon, so the negated term rejects it.
        assertFalse(PokemonCardSearch.matches(tidecrab, "-is:pokemon"));
        // name= compares the whole name, so the prefix "Tide" does not match "Tidecrab".
        assertFalse(PokemonCardSearch.matches(tidecrab, "name=Tide"));
    }

    @Test
    void aSetTermLoadsOnlyThatSet(@TempDir Path fresh) throws Exception {
        // The set term narrows the search to reef1 before loading, so only that set is needed.
        assertEquals(1, PokemonCardRepository.searchCards(new MinecraftServer(fresh), "set:reef1 Abyssray", 1, 10).total());
        // Only reef1.json is in the cache, which shows grove1 was never downloaded for this
        // search.
        try (var files = Files.list(fresh.resolve("mtgcard/pokemon/cards/en"))) {
            assertEquals(List.of("reef1.json"), files.map(file -> file.getFileName().toString()).toList());
        }
    }
}

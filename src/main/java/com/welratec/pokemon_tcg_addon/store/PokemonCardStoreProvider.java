/*
 * Connects the Pokemon card repository to the card store provider registry, so the store can run
 * single searches, paged print listings, deck imports and purchase preparation for the "pokemon"
 * game. The four lookup operations run on the default executor of CompletableFuture.supplyAsync.
 * Each one finds cards through PokemonCardRepository, builds an item stack for each card with
 * PokemonCardStackBuilder, and attaches a currency amount from PokemonCardPrices. A card whose
 * stack is empty is skipped instead of reported. Because the constructor is private, instances
 * only come from register().
 */
package com.welratec.pokemon_tcg_addon.store;

import com.welratec.mtgcard.api.CardStoreProviderRegistry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.ImportDeckResult;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.ImportEntry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.ImportLine;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.PrintEntry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.PurchaseEntry;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.PurchaseLine;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.PurchaseResult;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchContext;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchPrintsResult;
import com.welratec.mtgcard.api.CardStoreProviderRegistry.SearchResult;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.card.PokemonCardPrices;
import com.welratec.pokemon_tcg_addon.card.PokemonCardRepository;
import com.welratec.pokemon_tcg_addon.card.PokemonCardStackBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class PokemonCardStoreProvider implements CardStoreProviderRegistry.Provider {
    private PokemonCardStoreProvider() {
    }

    /**
     * Each call hands a new instance to the registry.
     */
    public static void register() {
        CardStoreProviderRegistry.register(new PokemonCardStoreProvider());
    }

    @Override
    public String game() {
        return "pokemon";
    }

    @Override
    public Component label() {
        return Component.literal("Pokemon");
    }

    @Override
    public CompletableFuture<SearchResult> search(SearchContext ctx, String query) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // Requesting page 1 with a page size of 1 fetches only the top match, and that
                // match becomes the resolved card.
                PokemonCardRepository.SearchResult result = PokemonCardRepository.searchCards(ctx.server(), query, 1, 1);
                if (result.cards().isEmpty()) {
                    return SearchResult.noMatch("No Pokemon card found.");
                }
                PokemonCardRepository.Card card = result.cards().getFirst();
                ItemStack stack = PokemonCardStackBuilder.build(ctx.server(), card, false);
                // An empty stack from the builder counts as a miss, the same as an empty result
                // list.
                if (stack.isEmpty()) {
                    return SearchResult.noMatch("No Pokemon card found.");
                }
                return new SearchResult(
                        true,
                        card.name(),
                        card.setCode(),
                        card.number(),
                        "Resolved",
                        stack
                );
            } catch (Exception ex) {
                // Any exception is logged with the query and turned into a no-match result, so the
                // returned future completes normally and never exceptionally.
                Pokemon_tcg_addon.LOGGER.warn("Pokemon Card Store single search failed for '{}'", query, ex);
                return SearchResult.noMatch("Pokemon search failed.");
            }
        });
    }

    @Override
    public CompletableFuture<SearchPrintsResult> searchPrints(SearchContext ctx, String query, int page, int pageSize) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The page and size pass through unchanged. Page, total and hasMore in the reply
                // come from the repository, so the entry list can be shorter than pageSize when
                // stacks are skipped, while total still counts those cards.
                PokemonCardRepository.SearchResult result = PokemonCardRepository.searchCards(ctx.server(), query, page, pageSize);
                ArrayList<PrintEntry> entries = new ArrayList<>();
                for (PokemonCardRepository.Card card : result.cards()) {
                    ItemStack stack = PokemonCardStackBuilder.build(ctx.server(), card, false);
                    if (stack.isEmpty()) {
                        continue;
                    }
                    entries.add(new PrintEntry(card.setCode(), card.number(), stack, priceItems(ctx, card)));
                }
                // For example, three usable cards give "Loaded 3 Pokemon results." and a success
                // flag of true.
                String message = entries.isEmpty() ? "No Pokemon cards found." : "Loaded " + entries.size() + " Pokemon results.";
                return new SearchPrintsResult(!entries.isEmpty(), message, result.canonicalName(), result.page(), result.total(), result.hasMore(), entries);
            } catch (Exception ex) {
                Pokemon_tcg_addon.LOGGER.warn("Pokemon Card Store print search failed for '{}'", query, ex);
                // A failed search still echoes the requested page, so the caller keeps its paging
                // position.
                return SearchPrintsResult.empty("Pokemon search failed.", page);
            }
        });
    }

    @Override
    public CompletableFuture<ImportDeckResult> importDeck(SearchContext ctx, List<ImportLine> lines) {
        return CompletableFuture.supplyAsync(() -> {
            ArrayList<ImportEntry> entries = new ArrayList<>();
            // A null line list produces an empty, unsuccessful result instead of an error.
            if (lines != null) {
                for (ImportLine line : lines) {
                    // A failed exact lookup returns null from resolveCard and only skips this
                    // line, so one bad set or number does not abort the whole import.
                    PokemonCardRepository.Card card = resolveCard(ctx, line.set(), line.collectorNumber());
                    if (card == null) {
                        continue;
                    }
                    ItemStack stack = PokemonCardStackBuilder.build(ctx.server(), card, false);
                    if (stack.isEmpty()) {
                        continue;
                    }
                    // The quantity is copied from the import line unchanged, while the price comes
                    // from the resolved card.
                    entries.add(new ImportEntry(card.setCode(), card.number(), line.qty(), stack, priceItems(ctx, card)));
                }
            }
            // With no usable lines the message reads "Imported 0 Pokemon lines." and success is
            // false.
            String message = entries.isEmpty() ? "Imported 0 Pokemon lines." : "Imported " + entries.size() + " Pokemon lines.";
            return new ImportDeckResult(!entries.isEmpty(), message, entries);
        });
    }

    @Override
    public CompletableFuture<PurchaseResult> preparePurchase(SearchContext ctx, List<PurchaseLine> lines) {
        return CompletableFuture.supplyAsync(() -> {
            ArrayList<PurchaseEntry> entries = new ArrayList<>();
            if (lines != null) {
                for (PurchaseLine line : lines) {
                    PokemonCardRepository.Card card = resolveCard(ctx, line.set(), line.collectorNumber());
                    if (card == null) {
                        continue;
                    }
                    ItemStack stack = PokemonCardStackBuilder.build(ctx.server(), card, false);
                    if (stack.isEmpty()) {
                        continue;
                    }
                    // Quantity and price are stored side by side, and nothing here multiplies them
                    // together.
                    entries.add(new PurchaseEntry(stack, line.qty(), priceItems(ctx, card)));
                }
            }
            String message = entries.isEmpty() ? "No Pokemon cards could be resolved." : "Resolved " + entries.size() + " Pokemon purchase lines.";
            return new PurchaseResult(!entries.isEmpty(), message, entries);
        });
    }

    /**
     * Exact lookup by set and collector number. Any exception is logged and mapped to null, so
     * callers handle a lookup failure and a null from the repository with the same null check.
     */
    private static PokemonCardRepository.Card resolveCard(SearchContext ctx, String set, String collectorNumber) {
        try {
            return PokemonCardRepository.findBySetAndNumber(ctx.server(), set, collectorNumber);
        } catch (Exception ex) {
            Pokemon_tcg_addon.LOGGER.warn("Pokemon Card Store exact lookup failed for {}/{}", set, collectorNumber, ex);
            return null;
        }
    }

    /**
     * Returns the card's price as a count of currency items, using the same false flag that the
     * stack builder calls pass.
     */
    private static long priceItems(SearchContext ctx, PokemonCardRepository.Card card) {
        return PokemonCardPrices.currencyItems(ctx.server(), card, false);
    }
}

// Stand-in for the core card mod's CardStoreProviderRegistry: the card store's provider of each
// game and the records it trades in.
package com.welratec.mtgcard.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

public final class CardStoreProviderRegistry {
    private static final Map<String, Provider> PROVIDERS = new ConcurrentHashMap<>();

    public static void register(Provider provider) {
        PROVIDERS.put(provider.game(), provider);
    }

    public static Provider get(String game) {
        return PROVIDERS.get(game);
    }

    public interface Provider {
        String game();

        Component label();

        CompletableFuture<SearchResult> search(SearchContext ctx, String query);

        CompletableFuture<SearchPrintsResult> searchPrints(SearchContext ctx, String query, int page, int pageSize);

        CompletableFuture<ImportDeckResult> importDeck(SearchContext ctx, List<ImportLine> lines);

        CompletableFuture<PurchaseResult> preparePurchase(SearchContext ctx, List<PurchaseLine> lines);
    }

    public record SearchContext(MinecraftServer server) {
    }

    public record SearchResult(boolean found, String name, String set, String collectorNumber, String message, ItemStack stack) {
        public static SearchResult noMatch(String message) {
            return new SearchResult(false, "", "", "", message, ItemStack.EMPTY);
        }
    }

    public record PrintEntry(String set, String collectorNumber, ItemStack stack, long priceItems) {
    }

    public record SearchPrintsResult(boolean success, String message, String canonicalName, int page, int total,
                                     boolean hasMore, List<PrintEntry> entries) {
        public static SearchPrintsResult empty(String message, int page) {
            return new SearchPrintsResult(false, message, "", page, 0, false, List.of());
        }
    }

    public record ImportLine(int qty, String set, String collectorNumber) {
    }

    public record ImportEntry(String set, String collectorNumber, int qty, ItemStack stack, long priceItems) {
    }

    public record ImportDeckResult(boolean success, String message, List<ImportEntry> entries) {
    }

    public record PurchaseLine(int qty, String set, String collectorNumber) {
    }

    public record PurchaseEntry(ItemStack stack, int qty, long priceItems) {
    }

    public record PurchaseResult(boolean success, String message, List<PurchaseEntry> entries) {
    }

    private CardStoreProviderRegistry() {
    }
}

package com.welratec.pokemon_tcg_addon.card;

import static com.welratec.pokemon_tcg_addon.card.PokemonCardRepository.string;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Card prices from the Pokemon TCG API, fetched once per set and kept in memory, with a price by
 * rarity for cards that have none.
 */
public final class PokemonCardPrices {
    private static final String PRICES_URL = System.getProperty("pokemon_tcg_addon.prices_url",
            "https://api.pokemontcg.io/v2/cards?q=set.id:%s&pageSize=250&select=id,tcgplayer,cardmarket");
    /**
     * Card id to price, per set code. A set whose request failed holds no prices until the next
     * start, so it is neither asked again nor logged twice.
     */
    private static final Map<String, Map<String, PriceData>> SETS = new ConcurrentHashMap<>();

    /**
     * Prices are kept as the API's strings, blank when unknown.
     */
    public record PriceData(String source, String updatedAt, String usd, String usdFoil, String eur, String eurFoil) {
        public boolean hasLivePrice() {
            return !Double.isNaN(number(usd)) || !Double.isNaN(number(usdFoil));
        }

        /**
         * NaN when the chosen finish has no price.
         */
        public double chosenUsdValue(boolean foil) {
            return number(foil ? usdFoil : usd);
        }
    }

    private PokemonCardPrices() {
    }

    /**
     * Null when there is no server to fetch for, or the card has no live price.
     */
    public static PriceData resolve(MinecraftServer server, PokemonCardRepository.Card card) {
        if (server == null || card == null) return null;
        return SETS.computeIfAbsent(card.setCode(), PokemonCardPrices::fetchSet).get(card.id());
    }

    public static long currencyItems(MinecraftServer server, PokemonCardRepository.Card card, boolean foil) {
        return currencyItems(resolve(server, card), card, foil);
    }

    public static long currencyItems(PriceData price, PokemonCardRepository.Card card, boolean foil) {
        double usd = price == null ? Double.NaN : price.chosenUsdValue(foil);
        // A live price is rounded up to whole items, so every priced card costs at least one.
        return Double.isNaN(usd) ? diamonds(card) : Math.max(1L, (long) Math.ceil(usd));
    }

    /**
     * The fallback price by rarity: common 1, uncommon 2, rare 4, double rare 8, any rarer 16.
     */
    public static int diamonds(PokemonCardRepository.Card card) {
        String rarity = card == null ? "" : card.rarity().trim().toLowerCase(Locale.ROOT);
        return switch (rarity) {
            case "", "common" -> 1;
            case "uncommon" -> 2;
            case "rare", "rare holo" -> 4;
            case "double rare" -> 8;
            default -> rarity.contains("rare") ? 16 : 1;
        };
    }

    private static Map<String, PriceData> fetchSet(String setCode) {
        try {
            HttpResponse<String> response = PokemonCardRepository.get(String.format(Locale.ROOT, PRICES_URL, setCode), 20);
            if (response.statusCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + response.statusCode());
            }
            Map<String, PriceData> prices = new HashMap<>();
            for (JsonElement el : JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject card = el.getAsJsonObject();
                JsonObject tcgplayer = object(card, "tcgplayer");
                JsonObject cardmarket = object(card, "cardmarket");
                JsonObject usd = object(tcgplayer, "prices");
                JsonObject eur = object(cardmarket, "prices");
                prices.put(string(card, "id"), new PriceData(
                        "pokemon_tcg_api",
                        either(string(tcgplayer, "updatedAt"), string(cardmarket, "updatedAt")),
                        either(string(object(usd, "normal"), "market"), string(object(usd, "holofoil"), "market")),
                        either(string(object(usd, "reverseHolofoil"), "market"), string(object(usd, "holofoil"), "market")),
                        string(eur, "averageSellPrice"),
                        string(eur, "reverseHoloSell")));
            }
            return prices;
        } catch (Exception ex) {
            Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Pokemon card prices for set {} could not be loaded: {}", setCode, ex.toString());
            return Map.of();
        }
    }

    private static JsonObject object(JsonObject obj, String key) {
        return obj != null && obj.has(key) && obj.get(key).isJsonObject() ? obj.getAsJsonObject(key) : null;
    }

    private static String either(String first, String second) {
        return first.isBlank() ? second : first;
    }

    private static double number(String value) {
        try {
            return value == null || value.isBlank() ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            return Double.NaN;
        }
    }
}

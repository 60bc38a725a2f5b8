/*
 * Loads Pokemon booster odds once from a bundled JSON resource and turns them into weighted card
 * slots. profileForSet normalizes a set code and looks it up among the per-set profiles, falling
 * back to the generic profile. data() loads lazily with double-checked locking into a volatile
 * cache. A missing or failing resource yields the built-in defaults with no set entries. A set
 * profile inherits any rate table it omits from the parsed generic profile, which in turn inherits
 * from defaultGeneric, and Profile.slots pads each weighted slot's rates up to 100 with that
 * slot's fallback category.
 */
package com.welratec.pokemon_tcg_addon.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pokemon booster odds, loaded from the addon's bundled {@code pack_odds.json} with built-in
 * fallback odds when the file is missing or unreadable.
 */
public final class PokemonPackOdds {
    /**
     * Resolved through the class loader, so the path is classpath-relative and has no leading
     * slash.
     */
    private static final String RESOURCE_PATH = "data/pokemon_tcg_addon/pack_odds.json";

    /**
     * The keys allowed in the JSON rate tables; parseCategory also accepts several aliases for
     * some of them.
     */
    public enum Category {
        COMMON,
        UNCOMMON,
        PLAIN_RARE,
        REVERSE_BASE,
        DOUBLE_RARE,
        ULTRA_RARE,
        ILLUSTRATION_RARE,
        SPECIAL_ILLUSTRATION_RARE,
        HYPER_RARE,
        ACE_SPEC_RARE,
        SHINY_RARE,
        SHINY_ULTRA_RARE,
        BLACK_WHITE_RARE,
        RARE_OR_BETTER,
        BASIC_ENERGY
    }

    /**
     * Weights are relative and not normalized, but the tables built by fillRemainder sum to at
     * least 100.
     */
    public record WeightedPick(Category category, double weight) {}

    public record SlotRule(String name, int count, boolean foil, Category fallback, List<WeightedPick> picks) {
        public SlotRule {
            // A zero or negative count is raised to 1.
            count = Math.max(1, count);
            // Null or empty picks become a single fallback pick of weight 1.0, so a slot always
            // has something to choose; List.copyOf also makes the list immutable.
            picks = picks == null || picks.isEmpty() ? List.of(new WeightedPick(fallback, 1.0)) : List.copyOf(picks);
        }
    }

    public record Profile(
            String name,
            String source,
            Map<Category, Double> rareSlotRates,
            Map<Category, Double> reversePlusRates,
            Map<Category, Double> reverseBaseRates
    ) {
        public Profile {
            name = name == null || name.isBlank() ? "Pokemon booster" : name;
            source = source == null ? "" : source;
            // copyRates drops null and non-positive entries and returns an immutable map.
            rareSlotRates = copyRates(rareSlotRates);
            reversePlusRates = copyRates(reversePlusRates);
            reverseBaseRates = copyRates(reverseBaseRates);
        }

        /**
         * The slot layout is fixed, so this is always 4+3+1+1+1+1 = 11, whatever the rates.
         */
        public int totalCards() {
            int count = 0;
            for (SlotRule rule : slots()) count += rule.count();
            return count;
        }

        /**
         * The list is rebuilt on every call. Only the weights of the three foil slots depend on
         * the profile's rate maps.
         */
        public List<SlotRule> slots() {
            ArrayList<SlotRule> out = new ArrayList<>();
            out.add(fixed("common", 4, false, Category.COMMON));
            out.add(fixed("uncommon", 3, false, Category.UNCOMMON));
            // With the defaults, 55+30+15 = 100, so fillRemainder adds nothing.
            out.add(weighted("reverse_foil", 1, true, Category.REVERSE_BASE, fillRemainder(reverseBaseRates, Category.REVERSE_BASE)));
            // Default example: 7.52+3.01+1.85 = 12.38, so REVERSE_BASE receives the remaining
            // 87.62.
            out.add(weighted("reverse_foil_plus", 1, true, Category.REVERSE_BASE, fillRemainder(reversePlusRates, Category.REVERSE_BASE)));
            // Default example: 13.54+6.48 = 20.02, so PLAIN_RARE receives 79.98.
            out.add(weighted("rare_foil", 1, true, Category.PLAIN_RARE, fillRemainder(rareSlotRates, Category.PLAIN_RARE)));
            out.add(fixed("basic_energy", 1, false, Category.BASIC_ENERGY));
            return List.copyOf(out);
        }
    }

    /**
     * setProfiles is keyed by normalized set codes, so lookups must pass through normalizeKey
     * first.
     */
    private record OddsData(Profile generic, Map<String, Profile> setProfiles) {}

    /**
     * Volatile so that readers on the unlocked fast path see the fully built OddsData published by
     * the thread holding the lock.
     */
    private static volatile OddsData cached;

    private PokemonPackOdds() {}

    /**
     * A null, blank or unknown set code returns the generic profile.
     */
    public static Profile profileForSet(String setCode) {
        OddsData data = data();
        String set = normalizeKey(setCode);
        if (!set.isBlank()) {
            Profile profile = data.setProfiles().get(set);
            if (profile != null) return profile;
        }
        return data.generic();
    }

    /**
     * The second read inside the lock stops a thread from reloading after another thread has
     * already finished. The fallback result is cached just like a successful load, so the resource
     * is not read again.
     */
    private static OddsData data() {
        OddsData loaded = cached;
        if (loaded != null) return loaded;
        synchronized (PokemonPackOdds.class) {
            loaded = cached;
            if (loaded != null) return loaded;
            try (InputStream in = PokemonPackOdds.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
                // getResourceAsStream returns null when the resource is absent.
                if (in == null) {
                    Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Missing {}; using built-in Pokemon pack odds", RESOURCE_PATH);
                    loaded = new OddsData(defaultGeneric(), Map.of());
                } else {
                    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        // A root that is not a JSON object throws here and is handled by the catch
                        // below. If "generic" is absent, parseProfile receives null and returns
                        // the defaults.
                        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                        Profile generic = parseProfile(root.getAsJsonObject("generic"), defaultGeneric());
                        // Sets are parsed against the parsed generic profile, so a set inherits
                        // any rate table it leaves out.
                        loaded = new OddsData(generic, parseSetProfiles(root.getAsJsonObject("sets"), generic));
                    }
                }
            } catch (Exception ex) {
                // Any exception, including malformed JSON or a value of the wrong type deep inside
                // a profile, discards the whole file in favour of the defaults.
                Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Failed to load {}; using built-in Pokemon pack odds: {}", RESOURCE_PATH, ex.toString());
                loaded = new OddsData(defaultGeneric(), Map.of());
            }
            cached = loaded;
            return loaded;
        }
    }

    /**
     * Entries whose value is not an object are skipped. Keys are normalized, so "SV-1" and "sv 1"
     * collide and the later entry overwrites the earlier one.
     */
    private static Map<String, Profile> parseSetProfiles(JsonObject obj, Profile generic) {
        if (obj == null) return Map.of();
        LinkedHashMap<String, Profile> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry == null || entry.getKey() == null || !entry.getValue().isJsonObject()) continue;
            String set = normalizeKey(entry.getKey());
            if (set.isBlank()) continue;
            out.put(set, parseProfile(entry.getValue().getAsJsonObject(), generic));
        }
        return Map.copyOf(out);
    }

    /**
     * Each rate table present in the JSON replaces the inherited table entirely, with no merging.
     * A present but empty table yields an empty map, which slots() then fills with the fallback
     * category at 100.
     */
    private static Profile parseProfile(JsonObject obj, Profile defaults) {
        if (obj == null) return defaults;
        String name = string(obj, "name", defaults.name());
        String source = string(obj, "source", defaults.source());
        // If the key holds something other than an object, getAsJsonObject throws, and the whole
        // load falls back in data().
        Map<Category, Double> rareSlot = obj.has("rare_slot_rates")
                ? parseRates(obj.getAsJsonObject("rare_slot_rates"))
                : defaults.rareSlotRates();
        Map<Category, Double> reversePlus = obj.has("reverse_plus_rates")
                ? parseRates(obj.getAsJsonObject("reverse_plus_rates"))
                : defaults.reversePlusRates();
        Map<Category, Double> reverseBase = obj.has("reverse_base_rates")
                ? parseRates(obj.getAsJsonObject("reverse_base_rates"))
                : defaults.reverseBaseRates();
        return new Profile(name, source, rareSlot, reversePlus, reverseBase);
    }

    /**
     * Unknown categories are logged and skipped, non-numeric values are skipped silently, and
     * non-positive weights are dropped. If aliases map to the same category, such as "rare" and
     * "plain_rare", the later entry overwrites the earlier one.
     */
    private static Map<Category, Double> parseRates(JsonObject obj) {
        if (obj == null) return Map.of();
        LinkedHashMap<Category, Double> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            Category category = parseCategory(entry.getKey());
            if (category == null) {
                Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Ignoring unknown Pokemon pack odds category '{}'", entry.getKey());
                continue;
            }
            if (!entry.getValue().isJsonPrimitive() || !entry.getValue().getAsJsonPrimitive().isNumber()) continue;
            double weight = entry.getValue().getAsDouble();
            if (weight > 0.0) out.put(category, weight);
        }
        return copyRates(out);
    }

    private static Category parseCategory(String raw) {
        // Normalizing first means "Gold Rare" and "gold-rare" both reach the "gold_rare" case.
        String key = normalizeKey(raw);
        if (key.isBlank()) return null;
        return switch (key) {
            case "common" -> Category.COMMON;
            case "uncommon" -> Category.UNCOMMON;
            case "plain_rare", "rare" -> Category.PLAIN_RARE;
            case "reverse_base", "reverse_foil_base" -> Category.REVERSE_BASE;
            case "double_rare" -> Category.DOUBLE_RARE;
            case "ultra_rare" -> Category.ULTRA_RARE;
            case "illustration_rare" -> Category.ILLUSTRATION_RARE;
            case "special_illustration_rare", "sir" -> Category.SPECIAL_ILLUSTRATION_RARE;
            case "hyper_rare", "gold_rare" -> Category.HYPER_RARE;
            case "ace_spec_rare", "ace_spec" -> Category.ACE_SPEC_RARE;
            case "shiny_rare" -> Category.SHINY_RARE;
            case "shiny_ultra_rare" -> Category.SHINY_ULTRA_RARE;
            case "black_white_rare", "bwr" -> Category.BLACK_WHITE_RARE;
            case "rare_or_better" -> Category.RARE_OR_BETTER;
            case "basic_energy" -> Category.BASIC_ENERGY;
            default -> null;
        };
    }

    private static SlotRule fixed(String name, int count, boolean foil, Category category) {
        // Fixed slots have one category with weight 1.0, so they always yield that category.
        return new SlotRule(name, count, foil, category, List.of(new WeightedPick(category, 1.0)));
    }

    private static SlotRule weighted(String name, int count, boolean foil, Category fallback, Map<Category, Double> rates) {
        ArrayList<WeightedPick> picks = new ArrayList<>();
        for (Map.Entry<Category, Double> entry : rates.entrySet()) {
            // Writing !(value > 0.0) also rejects NaN, which a plain value <= 0.0 test would let
            // through.
            if (entry.getKey() == null || entry.getValue() == null || !(entry.getValue() > 0.0)) continue;
            picks.add(new WeightedPick(entry.getKey(), entry.getValue()));
        }
        if (picks.isEmpty()) picks.add(new WeightedPick(fallback, 1.0));
        return new SlotRule(name, count, foil, fallback, picks);
    }

    // Whatever weight is left below 100 goes to the remainder category.
    private static Map<Category, Double> fillRemainder(Map<Category, Double> rates, Category remainder) {
        // The remainder is merged onto any weight already set for that category. For example,
        // {PLAIN_RARE:10, DOUBLE_RARE:20} with remainder PLAIN_RARE gives PLAIN_RARE 80. A total
        // of 100 or more is left as is, for example 120 stays 120 and is used as relative weights.
        LinkedHashMap<Category, Double> out = new LinkedHashMap<>();
        if (rates != null) {
            for (Map.Entry<Category, Double> entry : rates.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null || !(entry.getValue() > 0.0)) continue;
                out.put(entry.getKey(), entry.getValue());
            }
        }
        double total = 0.0;
        for (double weight : out.values()) total += weight;
        if (total < 100.0) out.merge(remainder, 100.0 - total, Double::sum);
        if (out.isEmpty()) out.put(remainder, 1.0);
        return out;
    }

    /**
     * The tables here sum to less than 100 for the rare and reverse-plus slots and rely on
     * fillRemainder to make up the difference.
     */
    private static Profile defaultGeneric() {
        LinkedHashMap<Category, Double> rareSlot = new LinkedHashMap<>();
        rareSlot.put(Category.DOUBLE_RARE, 13.54);
        rareSlot.put(Category.ULTRA_RARE, 6.48);
        LinkedHashMap<Category, Double> reversePlus = new LinkedHashMap<>();
        reversePlus.put(Category.ILLUSTRATION_RARE, 7.52);
        reversePlus.put(Category.SPECIAL_ILLUSTRATION_RARE, 3.01);
        reversePlus.put(Category.HYPER_RARE, 1.85);
        LinkedHashMap<Category, Double> reverseBase = new LinkedHashMap<>();
        reverseBase.put(Category.COMMON, 55.0);
        reverseBase.put(Category.UNCOMMON, 30.0);
        reverseBase.put(Category.PLAIN_RARE, 15.0);
        return new Profile("Generic Scarlet & Violet-era booster", "Built-in fallback odds", rareSlot, reversePlus, reverseBase);
    }

    /**
     * Map.copyOf returns an immutable map whose iteration order is unspecified, so the insertion
     * order of the LinkedHashMap does not carry through to the order of the picks.
     */
    private static Map<Category, Double> copyRates(Map<Category, Double> rates) {
        if (rates == null || rates.isEmpty()) return Map.of();
        LinkedHashMap<Category, Double> out = new LinkedHashMap<>();
        for (Map.Entry<Category, Double> entry : rates.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
            double value = entry.getValue();
            if (value > 0.0) out.put(entry.getKey(), value);
        }
        return Map.copyOf(out);
    }

    private static String string(JsonObject obj, String key, String fallback) {
        // An explicit JSON null or a missing key gives the fallback. A non-primitive value makes
        // getAsString throw, which ends in the fallback path of data().
        if (obj == null || key == null || !obj.has(key) || obj.get(key).isJsonNull()) return fallback;
        String value = obj.get(key).getAsString();
        // A blank value also gives the fallback; any other value is trimmed.
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    /**
     * Returns "" for null. Lowercases with Locale.ROOT so the result does not depend on the
     * default locale's case rules, then turns hyphens and spaces into underscores, for example
     * "Special Illustration-Rare" becomes "special_illustration_rare".
     */
    private static String normalizeKey(String value) {
        if (value == null) return "";
        return value.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
    }
}

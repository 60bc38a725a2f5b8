/*
 * Builds a one-item Pokémon card stack whose custom data holds the card metadata twice, under
 * tcg_meta and mtg_meta, plus foil flags at the root. Both copies share the card fields, the price
 * data and one random instance id. tcg_meta also gets the supertype, types, weaknesses, hp and
 * evolution fields that PokemonCardSearch reads, and mtg_meta gets a health counter for Pokémon
 * cards. The helpers skip null or blank values, so absent data leaves a key out instead of writing
 * it empty.
 */
package com.welratec.pokemon_tcg_addon.card;

import com.welratec.mtgcard.util.CardStackBuilders;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class PokemonCardStackBuilder {
    public static ItemStack build(PokemonCardRepository.Card card, boolean foilVisual) {
        // Passes a null server to the price lookup.
        return build(null, card, foilVisual);
    }

    public static ItemStack build(MinecraftServer server, PokemonCardRepository.Card card, boolean foilVisual) {
        // A null card or a blank id yields ItemStack.EMPTY, not null.
        if (card == null || card.id().isBlank()) return ItemStack.EMPTY;
        // The price is resolved once, so both metas carry identical price fields.
        PokemonCardPrices.PriceData price = PokemonCardPrices.resolve(server, card);
        // A new UUID is made on each call, so two stacks of the same card get distinct uids. The
        // same value goes into both metas and the root.
        String instanceUid = UUID.randomUUID().toString();
        ItemStack stack = new ItemStack(PokemonItems.POKEMON_CARD, 1);
        CompoundTag root = new CompoundTag();
        CompoundTag tcg = new CompoundTag();
        putCardMeta(tcg, card, price, foilVisual); tcg.putString("game", "pokemon"); putInstanceUid(tcg, instanceUid);
        tcg.putString("supertype", card.supertype()); putList(tcg, "subtypes", card.subtypes()); putList(tcg, "pokemon_types", card.types());
        putList(tcg, "weaknesses", card.weaknesses()); putList(tcg, "resistances", card.resistances());
        putIfNotBlank(tcg, "hp", card.hp()); putIfNotBlank(tcg, "evolves_from", card.evolvesFrom()); putList(tcg, "evolves_to", card.evolvesTo());
        CompoundTag mtg = new CompoundTag(); putCardMeta(mtg, card, price, foilVisual); mtg.putString("game", "pokemon"); putInstanceUid(mtg, instanceUid);
        putPokemonHealthCounter(mtg, card);
        // Foil state is stored three times, as tcg_flags.foil, tcg_foil and mtg_foil, all with the
        // same value.
        root.put("tcg_meta", tcg); root.put("mtg_meta", mtg); putInstanceUid(root, instanceUid); CompoundTag flags = new CompoundTag(); flags.putBoolean("foil", foilVisual); root.put("tcg_flags", flags); root.putBoolean("tcg_foil", foilVisual); root.putBoolean("mtg_foil", foilVisual);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        CardStackBuilders.applyColoredNameIfUnset(stack, card.name(), displayRarity(card.rarity()));
        // Non-foil stacks leave the glint component unset.
        if (foilVisual) stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        return stack;
    }

    private static void putCardMeta(CompoundTag meta, PokemonCardRepository.Card card, PokemonCardPrices.PriceData price, boolean foilVisual) {
        meta.putString("id", card.id()); meta.putString("name", card.name()); meta.putString("set", card.setCode());
        meta.putString("collector_number", card.number()); putIfNotBlank(meta, "rarity", card.rarity());
        putIfNotBlank(meta, "type_line", card.typeLine()); putIfNotBlank(meta, "oracle_text", card.rulesText());
        putIfNotBlank(meta, "image_png", card.imageUrl()); meta.putString("layout", "pokemon"); putMap(meta, "legalities", card.legalities());
        putPriceMeta(meta, card, price, foilVisual);
    }

    private static void putPriceMeta(CompoundTag meta, PokemonCardRepository.Card card, PokemonCardPrices.PriceData price, boolean foilVisual) {
        long priceItems = PokemonCardPrices.currencyItems(price, card, foilVisual);
        // The long from currencyItems is capped at Integer.MAX_VALUE before the cast, so a huge
        // value cannot wrap to a negative int.
        meta.putInt("price_items", (int)Math.min(Integer.MAX_VALUE, priceItems));
        CompoundTag prices = new CompoundTag();
        // With a live price, the source defaults to pokemon_tcg_api when blank, price_usd is
        // written only when the chosen value is not NaN, and foil prices go under both snake_case
        // and camelCase keys. Otherwise the rarity-based diamonds figure is stored as both
        // price_usd and prices.usd.
        if (price != null && price.hasLivePrice()) {
            meta.putString("price_source", price.source().isBlank() ? "pokemon_tcg_api" : price.source());
            putIfNotBlank(meta, "price_updated_at", price.updatedAt());
            double selectedUsd = price.chosenUsdValue(foilVisual); if (!Double.isNaN(selectedUsd)) meta.putDouble("price_usd", selectedUsd);
            putIfNotBlank(prices, "usd", price.usd()); putIfNotBlank(prices, "usd_foil", price.usdFoil()); putIfNotBlank(prices, "usdFoil", price.usdFoil());
            putIfNotBlank(prices, "eur", price.eur()); putIfNotBlank(prices, "eur_foil", price.eurFoil()); putIfNotBlank(prices, "eurFoil", price.eurFoil());
        } else { int fallback = PokemonCardPrices.diamonds(card); meta.putString("price_source", "pokemon_rarity_fallback"); meta.putDouble("price_usd", fallback); prices.putDouble("usd", fallback); }
        // In the live branch every price string can be blank, which leaves prices empty and omits
        // the key.
        if (!prices.isEmpty()) meta.put("prices", prices);
    }

    private static void putInstanceUid(CompoundTag tag, String instanceUid) {
        if (tag == null || instanceUid == null || instanceUid.isBlank()) return;
        // Writes one uid under both key names.
        tag.putString("mtg_uid", instanceUid); tag.putString("tcg_uid", instanceUid);
    }
    private static void putIfNotBlank(CompoundTag tag, String key, String value) { if (value != null && !value.isBlank()) tag.putString(key, value); }
    /**
     * Null and blank entries are dropped, and an empty result writes nothing. StackView then reads
     * the missing key as an empty string.
     */
    private static void putList(CompoundTag tag, String key, List<String> values) {
        if (values == null || values.isEmpty()) return; ListTag list = new ListTag();
        for (String value : values) if (value != null && !value.isBlank()) list.add(StringTag.valueOf(value));
        if (!list.isEmpty()) tag.put(key, list);
    }
    private static void putMap(CompoundTag tag, String key, Map<String,String> values) {
        if (values == null || values.isEmpty()) return; CompoundTag out = new CompoundTag();
        for (Map.Entry<String,String> entry : values.entrySet()) {
            // Keys and values are trimmed before the blank check, and null entries, keys or values
            // are skipped.
            if (entry == null || entry.getKey() == null || entry.getValue() == null) continue; String name = entry.getKey().trim(); String value = entry.getValue().trim();
            if (!name.isBlank() && !value.isBlank()) out.putString(name, value);
        }
        if (!out.isEmpty()) tag.put(key, out);
    }
    private static void putPokemonHealthCounter(CompoundTag meta, PokemonCardRepository.Card card) {
        // Runs only for supertype Pokémon with a positive parsed hp. Existing counter compounds
        // are reused and extended. Example: hp "120" writes counters.health = 120, named Health,
        // with the heart icon.
        if (!isPokemon(card)) return; int hp = parseHp(card.hp()); if (hp <= 0) return;
        CompoundTag counters = meta.getCompound("counters").orElseGet(CompoundTag::new); counters.putInt("health", hp); meta.put("counters", counters);
        CompoundTag names = meta.getCompound("counter_names").orElseGet(CompoundTag::new); names.putString("health", "Health"); meta.put("counter_names", names);
        CompoundTag icons = meta.getCompound("counter_icons").orElseGet(CompoundTag::new); icons.putString("health", "flatstamped_heart"); meta.put("counter_icons", icons);
    }
    /**
     * NFD decomposition strips the accents, so "Pokémon", "POKEMON" and " pokemon " all count,
     * while "Pokémon ex" does not.
     */
    private static boolean isPokemon(PokemonCardRepository.Card card) { String supertype = card.supertype() == null ? "" : card.supertype(); return Normalizer.normalize(supertype, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim().toLowerCase(Locale.ROOT).equals("pokemon"); }
    /**
     * Reads only the first run of digits: "HP 60" gives 60 and "90+" gives 90. No digits, or a run
     * too long for an int, gives 0, which means no counter.
     */
    private static int parseHp(String hp) { if (hp == null || hp.isBlank()) return 0; StringBuilder digits = new StringBuilder(); for (int i = 0; i < hp.length(); i++) { char c = hp.charAt(i); if (Character.isDigit(c)) digits.append(c); else if (digits.length() > 0) break; } if (digits.length() == 0) return 0; try { return Integer.parseInt(digits.toString()); } catch (NumberFormatException ignored) { return 0; } }
    /**
     * Any rarity containing "rare" becomes rare, such as "Rare Holo". common and uncommon must
     * match exactly, and anything else passes through lowercased, so "Promo" becomes promo and
     * null becomes empty.
     */
    private static String displayRarity(String rarity) { String value = rarity == null ? "" : rarity.trim().toLowerCase(Locale.ROOT); if (value.equals("common")) return "common"; if (value.equals("uncommon")) return "uncommon"; if (value.contains("rare")) return "rare"; return value; }
    private PokemonCardStackBuilder() {}
}

/*
 * Creates the card and pack items as static constants when the class loads. Each item gets a
 * registry key in the pokemon_tcg_addon namespace. Registration is left to platform code that
 * reads the ID and item fields.
 */
package com.welratec.pokemon_tcg_addon.item;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class PokemonItems {
    private PokemonItems() {}

    // IDs
    public static final Identifier POKEMON_CARD_ID = id("pokemon_card");
    public static final Identifier POKEMON_PACK_ID = id("pokemon_pack");

    // Items (created at class-load time; registered by platform entrypoints)
    public static final Item POKEMON_CARD = create(POKEMON_CARD_ID, PokemonCardItem::new, new Item.Properties());
    public static final Item POKEMON_PACK = create(POKEMON_PACK_ID, PokemonPackItem::new, new Item.Properties());

    /**
     * setId is applied before the factory runs, so the item constructor receives properties that
     * already carry the key.
     */
    private static Item create(Identifier id, Function<Item.Properties, Item> itemFactory, Item.Properties settings) {
        final ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return itemFactory.apply(settings.setId(key));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("pokemon_tcg_addon", path);
    }

    public static void initialize() {
        // No-op: referencing this class ensures items are instantiated.
    }
}

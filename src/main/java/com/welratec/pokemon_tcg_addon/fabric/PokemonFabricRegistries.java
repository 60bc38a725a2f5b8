/*
 * Registers the addon's content on Fabric: the card and pack items, the pack recipe serializer and
 * a creative tab, plus the card item's entries in the card API registries. Each holder's setup
 * call runs just before its fields are registered. The flag stops a second call from registering
 * the same ids again.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.mtgcard.api.CardBackTextureRegistry;
import com.welratec.mtgcard.api.CardItemRegistry;
import com.welratec.pokemon_tcg_addon.item.PokemonItemGroup;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;
import com.welratec.pokemon_tcg_addon.recipe.PokemonRecipes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class PokemonFabricRegistries {
    private static boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PokemonItems.initialize();
        Registry.register(BuiltInRegistries.ITEM, PokemonItems.POKEMON_CARD_ID, PokemonItems.POKEMON_CARD);
        Registry.register(BuiltInRegistries.ITEM, PokemonItems.POKEMON_PACK_ID, PokemonItems.POKEMON_PACK);
        // Maps the "pokemon" key to the card item and gives it its card back texture. Both calls
        // run after the item is in the item registry.
        CardItemRegistry.register("pokemon", PokemonItems.POKEMON_CARD);
        CardBackTextureRegistry.registerItem(PokemonItems.POKEMON_CARD,
                Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "textures/item/pokemon_card.png"));
        PokemonRecipes.register();
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, PokemonRecipes.POKEMON_PACK_ID,
                PokemonRecipes.POKEMON_PACK);
        PokemonItemGroup.register();
        // id("main") yields pokemon_tcg_addon:main.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id("main"), PokemonItemGroup.GROUP);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("pokemon_tcg_addon", path);
    }

    private PokemonFabricRegistries() {
    }
}

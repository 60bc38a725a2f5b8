/*
 * Registers the mod's items, pack recipe serializer and creative tab on NeoForge by listening to
 * RegisterEvent, which fires once per registry. Each branch matches one registry key and supplies
 * objects that are already built. The item branch also tells the core card API that the card item
 * serves the pokemon type, and which back texture it uses.
 */
package com.welratec.pokemon_tcg_addon.neoforge;

import com.welratec.mtgcard.api.CardBackTextureRegistry;
import com.welratec.mtgcard.api.CardItemRegistry;
import com.welratec.pokemon_tcg_addon.item.PokemonItemGroup;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;
import com.welratec.pokemon_tcg_addon.recipe.PokemonRecipes;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class PokemonNeoForgeRegistries {
    private PokemonNeoForgeRegistries() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(PokemonNeoForgeRegistries::registerEntries);
    }

    private static void registerEntries(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.ITEM)) {
            // Touching PokemonItems forces its static item constants to be created before the
            // suppliers below return them.
            PokemonItems.initialize();
            event.register(Registries.ITEM, PokemonItems.POKEMON_CARD_ID, () -> PokemonItems.POKEMON_CARD);
            event.register(Registries.ITEM, PokemonItems.POKEMON_PACK_ID, () -> PokemonItems.POKEMON_PACK);

            CardItemRegistry.register("pokemon", PokemonItems.POKEMON_CARD);
            CardBackTextureRegistry.registerItem(
                    PokemonItems.POKEMON_CARD,
                    Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "textures/item/pokemon_card.png")
            );
            return;
        }
        if (event.getRegistryKey().equals(Registries.RECIPE_SERIALIZER)) {
            PokemonRecipes.register();
            event.register(Registries.RECIPE_SERIALIZER, PokemonRecipes.POKEMON_PACK_ID, () -> PokemonRecipes.POKEMON_PACK);
            return;
        }
        // The tab is built here at the latest, because its registration supplier reads the static
        // field that register() fills.
        if (event.getRegistryKey().equals(Registries.CREATIVE_MODE_TAB)) {
            PokemonItemGroup.register();
            event.register(Registries.CREATIVE_MODE_TAB, id("main"), () -> PokemonItemGroup.GROUP);
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("pokemon_tcg_addon", path);
    }
}

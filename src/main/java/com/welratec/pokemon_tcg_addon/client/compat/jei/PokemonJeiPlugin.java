/*
 * Registers with JEI one shaped crafting recipe that is only for display: eight paper around a
 * yellow bundle gives a Pokemon pack. The recipe is built with JEI's vanilla recipe factory,
 * wrapped in a RecipeHolder under its own recipe key, added to JEI's crafting category and then
 * logged.
 */
package com.welratec.pokemon_tcg_addon.client.compat.jei;

import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.item.PokemonBundles;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplay;

@JeiPlugin
public final class PokemonJeiPlugin implements IModPlugin {
    /**
     * JEI uses this id to tell this plugin apart from others.
     */
    private static final Identifier PLUGIN_ID =
            Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "jei_plugin");

    @Override
    public Identifier getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each pattern row has three characters, with '#' bound to paper and 'B' to the bundle,
        // which gives a ring of eight paper around a central bundle.
        CraftingRecipe recipe = registration.getVanillaRecipeFactory().createShapedRecipeBuilder(
                CraftingBookCategory.MISC,
                new SlotDisplay.ItemSlotDisplay(PokemonItems.POKEMON_PACK)
        )
                .pattern("###")
                .pattern("#B#")
                .pattern("###")
                .define('#', Ingredient.of(Items.PAPER))
                .define('B', Ingredient.of(PokemonBundles.yellowBundleItem()))
                .build();

        // This key names only this JEI entry. Nothing here adds the recipe to the game's own
        // recipe set.
        ResourceKey<Recipe<?>> id = ResourceKey.create(
                Registries.RECIPE,
                Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "pokemon_pack_jei")
        );

        registration.addRecipes(RecipeTypes.CRAFTING, List.of(new RecipeHolder<>(id, recipe)));
        Pokemon_tcg_addon.LOGGER.info("Registered Pokemon booster pack JEI crafting display");
    }
}

/*
 * Holds the pack recipe's identifier and its serializer, which pairs PokemonPackRecipe's map codec
 * and stream codec; the class cannot be instantiated.
 */
package com.welratec.pokemon_tcg_addon.recipe;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class PokemonRecipes {
    public static final Identifier POKEMON_PACK_ID =
            Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "pokemon_pack");

    /**
     * PokemonPackRecipe.getSerializer returns this instance.
     */
    public static final RecipeSerializer<PokemonPackRecipe> POKEMON_PACK =
            new RecipeSerializer<>(PokemonPackRecipe.CODEC, PokemonPackRecipe.STREAM_CODEC);

    private PokemonRecipes() {
    }

    public static void register() {
    }
}

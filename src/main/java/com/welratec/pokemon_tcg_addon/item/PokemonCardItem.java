package com.welratec.pokemon_tcg_addon.item;

import com.welratec.mtgcard.item.CardItem;

import net.minecraft.world.item.Item;

/** Represents a generated Pokémon card. Uses the same logic as MTG CardItem (From Core Api). */
public class PokemonCardItem extends CardItem {
    /**
     * Adds no behaviour of its own beyond CardItem; only the item type differs.
     */
    public PokemonCardItem(Item.Properties settings) {
        super(settings);
    }
}

/*
 * Builds the mod's creative tab lazily and keeps it in a public static field, which the
 * creative-tab registration later supplies to the registry.
 */
package com.welratec.pokemon_tcg_addon.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the Pokémon creative tab.
 */
public final class PokemonItemGroup {
    private PokemonItemGroup() {}

    public static CreativeModeTab GROUP;

    public static void register() {
        // Repeated calls return early, so every caller sees the same tab instance and a second
        // build never replaces it.
        if (GROUP != null) return;

        GROUP = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .icon(() -> new ItemStack(PokemonItems.POKEMON_PACK))
                .title(Component.translatable("itemGroup.pokemon_tcg_addon"))
                .displayItems((ctx, entries) -> {
                    // Slot 1: pack
                    entries.accept(new ItemStack(PokemonItems.POKEMON_PACK));
                    // Slot 2: card item
                    entries.accept(new ItemStack(PokemonItems.POKEMON_CARD));
                })
                .build();
    }
}

package com.welratec.pokemon_tcg_addon.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Centralized resolver for bundle-like packaging ("stays closed" during opening).
 *
 * Resolves {@code minecraft:yellow_bundle} from the item registry and falls back
 * to the plain vanilla {@code minecraft:bundle} when that ID is not available.
 */
public final class PokemonBundles {

    private static final Identifier YELLOW_BUNDLE_ID =
            Identifier.fromNamespaceAndPath("minecraft", "yellow_bundle");

    private PokemonBundles() {}

    public static Item yellowBundleItem() {
        // An unknown ID can come back as null or as air, so both fall back to the vanilla bundle
        // and callers always get a real item.
        Item item = BuiltInRegistries.ITEM.getValue(YELLOW_BUNDLE_ID);
        if (item == null || item == Items.AIR) item = Items.BUNDLE;
        return item;
    }

    public static ItemStack yellowBundleStack() {
        return new ItemStack(yellowBundleItem());
    }

    /**
     * Null-safe. It matches against the resolved item, so when the fallback applies, any plain
     * bundle also counts.
     */
    public static boolean isYellowBundle(ItemStack stack) {
        if (stack == null) return false;
        return stack.is(yellowBundleItem());
    }
}

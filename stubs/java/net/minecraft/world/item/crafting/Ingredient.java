// Stand-in for Minecraft's Ingredient: the item a recipe slot accepts.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;

public record Ingredient(Item item) {
    public static Ingredient of(Item item) {
        return new Ingredient(item);
    }
}

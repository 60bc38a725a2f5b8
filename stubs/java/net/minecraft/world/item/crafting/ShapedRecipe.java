// Stand-in for Minecraft's ShapedRecipe: a crafting pattern, the ingredient of each key and the result.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.crafting.display.SlotDisplay;

public record ShapedRecipe(CraftingBookCategory category, List<String> pattern, Map<Character, Ingredient> key, SlotDisplay result)
        implements CraftingRecipe {
}

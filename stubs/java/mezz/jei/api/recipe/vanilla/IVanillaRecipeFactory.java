// Stand-in for JEI's IVanillaRecipeFactory: builds vanilla recipes for display only.
package mezz.jei.api.recipe.vanilla;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Gathers pattern rows in call order and symbol keys, where a repeated symbol keeps its last
 * ingredient. build passes immutable copies of both, so later builder calls leave a built recipe
 * unchanged.
 */
public class IVanillaRecipeFactory {
    public ShapedBuilder createShapedRecipeBuilder(CraftingBookCategory category, SlotDisplay result) {
        return new ShapedBuilder(category, result);
    }

    public static final class ShapedBuilder {
        private final CraftingBookCategory category;
        private final SlotDisplay result;
        private final List<String> pattern = new ArrayList<>();
        private final Map<Character, Ingredient> key = new LinkedHashMap<>();

        private ShapedBuilder(CraftingBookCategory category, SlotDisplay result) {
            this.category = category;
            this.result = result;
        }

        public ShapedBuilder pattern(String row) {
            pattern.add(row);
            return this;
        }

        public ShapedBuilder define(char symbol, Ingredient ingredient) {
            key.put(symbol, ingredient);
            return this;
        }

        public CraftingRecipe build() {
            return new ShapedRecipe(category, List.copyOf(pattern), Map.copyOf(key), result);
        }
    }
}

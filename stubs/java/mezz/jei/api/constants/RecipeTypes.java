// Stand-in for JEI's RecipeTypes: the vanilla recipe category this mod adds to.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            new RecipeType<>(Identifier.fromNamespaceAndPath("minecraft", "crafting"));

    private RecipeTypes() {
    }
}

// Stand-in for JEI's RecipeType: a recipe category's id and the type of its recipes.
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

public record RecipeType<T>(Identifier uid) {
}

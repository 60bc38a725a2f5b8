// Stand-in for Minecraft's Recipe: the common type of recipes over an input.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {
}

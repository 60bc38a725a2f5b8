// Stand-in for Minecraft's ItemStackTemplate: a fixed copy of a stack, as held by a bundle.
package net.minecraft.world.item;

public record ItemStackTemplate(ItemStack stack) {
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.copy());
    }

    public ItemStack create() {
        return stack.copy();
    }
}

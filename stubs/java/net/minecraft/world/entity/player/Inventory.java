// Stand-in for Minecraft's Inventory: 36 main slots, four armour slots and the offhand (slot 40).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;

    private final ItemStack[] items = new ItemStack[41];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    // The hotbar's first slot is the one selected.
    public int getSelectedSlot() {
        return 0;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    // Puts the whole stack in the first empty main slot and empties the given stack; a full
    // inventory leaves it as it is.
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < 36; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copy();
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }

    public void setChanged() {
    }
}

// Stand-in for the core card mod's DeckboxBlockEntity: a deckbox block holding up to 99 cards.
package com.welratec.mtgcard.deckbox;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class DeckboxBlockEntity {
    private final BlockPos pos;
    private final ItemStack[] stacks = new ItemStack[99];

    public DeckboxBlockEntity(BlockPos pos) {
        this.pos = pos;
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public ItemStack getStack(int slot) {
        return stacks[slot];
    }

    public void setStack(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    // Sends the contents to watching clients; no client watches in this stand-in.
    public void sync() {
    }
}

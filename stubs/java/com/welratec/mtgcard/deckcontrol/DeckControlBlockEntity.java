// Stand-in for the core card mod's DeckControlBlockEntity: a block playing a deck of cards, top
// card first, built from the cards of the deckbox linked to it.
package com.welratec.mtgcard.deckcontrol;

import com.welratec.mtgcard.deckbox.DeckboxBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps the deck as a list whose index 0 is the top card. Draws and takes remove cards from the
 * front, putCardsOnBottom appends copies, and resetDeck rebuilds the deck from copies of the
 * linked deckbox's 99 slots in slot order.
 */
public class DeckControlBlockEntity {
    private final ServerLevel level;
    private final BlockPos pos;
    private final List<ItemStack> deck = new ArrayList<>();
    private DeckboxBlockEntity linkedDeckbox;

    public DeckControlBlockEntity(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public List<ItemStack> getDeck() {
        return deck;
    }

    public void setLinkedDeckbox(DeckboxBlockEntity deckbox) {
        linkedDeckbox = deckbox;
    }

    public boolean hasLinkedDeckbox() {
        return linkedDeckbox != null;
    }

    public BlockPos getLinkedDeckboxPos() {
        return linkedDeckbox == null ? null : linkedDeckbox.getBlockPos();
    }

    public void shuffle() {
        Collections.shuffle(deck);
    }

    public void drawTopAndEject() {
        if (deck.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, deck.removeFirst()));
    }

    public List<ItemStack> takeTopCards(int count) {
        List<ItemStack> top = new ArrayList<>();
        while (top.size() < count && !deck.isEmpty()) top.add(deck.removeFirst());
        return top;
    }

    public void putCardsOnBottom(List<ItemStack> cards) {
        for (ItemStack card : cards) deck.add(card.copy());
    }

    public void resetDeck(ServerPlayer player) {
        deck.clear();
        if (linkedDeckbox == null) return;
        for (int slot = 0; slot < 99; slot++) {
            ItemStack stack = linkedDeckbox.getStack(slot);
            if (!stack.isEmpty()) deck.add(stack.copy());
        }
    }
}

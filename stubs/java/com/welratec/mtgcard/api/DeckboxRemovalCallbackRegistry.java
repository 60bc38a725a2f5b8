// Stand-in for the core card mod's DeckboxRemovalCallbackRegistry: callbacks the core runs when a
// deckbox is removed from the world.
package com.welratec.mtgcard.api;

import com.welratec.mtgcard.deckbox.DeckboxBlockEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class DeckboxRemovalCallbackRegistry {
    private static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    public static void register(Callback callback) {
        CALLBACKS.add(callback);
    }

    public static List<Callback> callbacks() {
        return CALLBACKS;
    }

    public interface Callback {
        void onRemoved(Level level, BlockPos pos, DeckboxBlockEntity deckbox);
    }

    private DeckboxRemovalCallbackRegistry() {
    }
}

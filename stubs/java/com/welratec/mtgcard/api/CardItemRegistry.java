// Stand-in for the core card mod's CardItemRegistry: the card item of each game.
package com.welratec.mtgcard.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

public final class CardItemRegistry {
    private static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();

    public static void register(String game, Item item) {
        ITEMS.put(game, item);
    }

    public static Item get(String game) {
        return ITEMS.get(game);
    }

    private CardItemRegistry() {
    }
}

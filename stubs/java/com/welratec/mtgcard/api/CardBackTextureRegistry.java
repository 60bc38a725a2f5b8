// Stand-in for the core card mod's CardBackTextureRegistry: the card-back texture of each card item.
package com.welratec.mtgcard.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class CardBackTextureRegistry {
    private static final Map<Item, Identifier> TEXTURES = new ConcurrentHashMap<>();

    public static void registerItem(Item item, Identifier texture) {
        TEXTURES.put(item, texture);
    }

    public static Identifier get(Item item) {
        return TEXTURES.get(item);
    }

    private CardBackTextureRegistry() {
    }
}

// Stand-in for the core card mod's TcgGameRegistry: the card games known to the core, by id.
package com.welratec.mtgcard.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

public final class TcgGameRegistry {
    private static final Map<String, Component> GAMES = new ConcurrentHashMap<>();

    public static void register(String game, Component name) {
        GAMES.put(game, name);
    }

    public static Component get(String game) {
        return GAMES.get(game);
    }

    private TcgGameRegistry() {
    }
}

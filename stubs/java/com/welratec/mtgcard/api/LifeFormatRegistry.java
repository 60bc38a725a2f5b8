// Stand-in for the core card mod's LifeFormatRegistry: each game's life formats, by id.
package com.welratec.mtgcard.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class LifeFormatRegistry {
    private static final List<LifeFormat> FORMATS = new CopyOnWriteArrayList<>();

    public static void registerSimple(String game, Identifier id, Component label, int startingLife, int order) {
        FORMATS.add(new LifeFormat(game, id, label, startingLife, order));
    }

    public static List<LifeFormat> formats(String game) {
        return FORMATS.stream().filter(format -> format.game().equals(game)).toList();
    }

    public record LifeFormat(String game, Identifier id, Component label, int startingLife, int order) {
    }

    private LifeFormatRegistry() {
    }
}

// Stand-in for the core card mod's DeckControlActionRegistry: the buttons a deck control shows for
// each game, in order, and what each runs.
package com.welratec.mtgcard.api;

import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class DeckControlActionRegistry {
    private static final List<Action> ACTIONS = new CopyOnWriteArrayList<>();

    public static Action simple(String game, Identifier id, Component label, int order, Consumer<ActionContext> handler) {
        return new Action(game, id, label, order, handler);
    }

    public static void register(Action action) {
        ACTIONS.add(action);
    }

    public static List<Action> actions(String game) {
        return ACTIONS.stream().filter(action -> action.game().equals(game))
                .sorted(Comparator.comparingInt(Action::order)).toList();
    }

    public record Action(String game, Identifier id, Component label, int order, Consumer<ActionContext> handler) {
    }

    public record ActionContext(ServerPlayer player, DeckControlBlockEntity deckControl) {
    }

    private DeckControlActionRegistry() {
    }
}

/*
 * Registers the Pokemon game with the shared card registries: a game entry, a prize-pool life
 * format and five deck-control actions. Each action is bound to the "pokemon" game id and passes
 * its context either to the deck control itself, to the PokemonPrizePools helpers or to
 * PokemonPackets.sendPrizePoolScreen. Nothing is registered until register is called.
 */
package com.welratec.pokemon_tcg_addon.deck;

import com.welratec.mtgcard.api.DeckControlActionRegistry;
import com.welratec.mtgcard.api.LifeFormatRegistry;
import com.welratec.mtgcard.api.TcgGameRegistry;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;
import com.welratec.pokemon_tcg_addon.prize.PokemonPrizePools;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class PokemonDeckActions {
    /**
     * These are the ids under which each action below is registered.
     */
    public static final Identifier POKEMON_DRAW = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "deck_draw");
    public static final Identifier POKEMON_SHUFFLE = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "deck_shuffle");
    public static final Identifier POKEMON_SHUFFLE_PRIZES = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "deck_shuffle_prize_pool");
    public static final Identifier POKEMON_PRIZES = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "deck_prize_pool");
    public static final Identifier POKEMON_RESET = Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "deck_reset");

    private PokemonDeckActions() {}

    public static void register() {
        TcgGameRegistry.register("pokemon", Component.literal("Pokemon"));
        // The same "pokemon" id links this life format and every action below to the game
        // registered just above.
        LifeFormatRegistry.registerSimple(
                "pokemon",
                Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "prize_pool"),
                Component.literal("Prize Pool"),
                6,
                100
        );

        // The actions get distinct values from 10 to 50 in steps of ten, passed right after each
        // label.
        DeckControlActionRegistry.register(DeckControlActionRegistry.simple(
                "pokemon",
                POKEMON_DRAW,
                Component.literal("Draw"),
                10,
                ctx -> ctx.deckControl().drawTopAndEject()
        ));
        DeckControlActionRegistry.register(DeckControlActionRegistry.simple(
                "pokemon",
                POKEMON_SHUFFLE,
                Component.literal("Shuffle"),
                20,
                ctx -> ctx.deckControl().shuffle()
        ));
        // This action and Reset Deck both pass the acting player and the deck control to
        // PokemonPrizePools.
        DeckControlActionRegistry.register(DeckControlActionRegistry.simple(
                "pokemon",
                POKEMON_SHUFFLE_PRIZES,
                Component.literal("Shuffle + Prize Pool"),
                30,
                ctx -> PokemonPrizePools.setupPrizePool(ctx.player(), ctx.deckControl())
        ));
        // Hands the acting player and the deck control to PokemonPackets.sendPrizePoolScreen.
        DeckControlActionRegistry.register(DeckControlActionRegistry.simple(
                "pokemon",
                POKEMON_PRIZES,
                Component.literal("Prize Pool"),
                40,
                ctx -> PokemonPackets.sendPrizePoolScreen(ctx.player(), ctx.deckControl())
        ));
        DeckControlActionRegistry.register(DeckControlActionRegistry.simple(
                "pokemon",
                POKEMON_RESET,
                Component.literal("Reset Deck"),
                50,
                ctx -> PokemonPrizePools.resetDeck(ctx.player(), ctx.deckControl())
        ));
    }
}

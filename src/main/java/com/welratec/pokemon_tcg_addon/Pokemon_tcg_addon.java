package com.welratec.pokemon_tcg_addon;

import com.welratec.pokemon_tcg_addon.deck.PokemonDeckActions;
import com.welratec.pokemon_tcg_addon.prize.PokemonPrizePools;
import com.welratec.pokemon_tcg_addon.store.PokemonCardStoreProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's root: its logger and the registrations with the core card mod that both loaders share.
 */
public final class Pokemon_tcg_addon {
    public static final Logger LOGGER = LoggerFactory.getLogger("pokemon_tcg_addon");

    private Pokemon_tcg_addon() {
    }

    /**
     * Called by each loader after its own registries, so the items exist when the core sees them.
     */
    public static void initCommon() {
        PokemonDeckActions.register();
        PokemonCardStoreProvider.register();
        PokemonPrizePools.registerDeckboxRemovalCallback();
    }
}

/*
 * Holds an empty client initialization hook in a class that cannot be instantiated.
 */
package com.welratec.pokemon_tcg_addon.client;

public final class Pokemon_tcg_addonClient {
    private Pokemon_tcg_addonClient() {
    }

    public static void initClient() {
    }
}

/*
 * Handles prize-pool networking on the client. An incoming open payload becomes a PrizePoolScreen,
 * and a draw request made from a position and a selection mask goes out through a sender that can
 * be swapped.
 */
package com.welratec.pokemon_tcg_addon.client;

import com.welratec.pokemon_tcg_addon.client.gui.PrizePoolScreen;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class PokemonClientPackets {
    @FunctionalInterface
    public interface ClientSender {
        void send(PokemonPackets.PrizePoolDrawC2S payload);
    }

    /**
     * This defaults to a no-op, so draw requests are dropped until setClientSender installs a real
     * sender.
     */
    private static ClientSender clientSender = payload -> {};

    public static synchronized void setClientSender(ClientSender sender) {
        // A null sender is ignored, so the current sender stays in place.
        if (sender != null) clientSender = sender;
    }

    public static void openPrizePoolScreen(PokemonPackets.PrizePoolOpenS2C payload) {
        if (payload == null) return;
        Minecraft.getInstance().gui.setScreen(new PrizePoolScreen(payload.pos(), payload.cards()));
    }

    public static void sendPrizePoolDraw(BlockPos pos, int selectedMask) {
        clientSender.send(new PokemonPackets.PrizePoolDrawC2S(pos, selectedMask));
    }

    private PokemonClientPackets() {}
}

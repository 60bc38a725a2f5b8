/*
 * Defines two custom network payloads for a prize-pool screen. The server-to-client packet carries
 * a block position and card stacks, and the client-to-server packet carries the position and an
 * int mask. On the server, sendPrizePoolScreen filters and copies the cards and passes them to a
 * pluggable ServerSender, which must be installed through setServerSender, since the default only
 * logs a warning. Incoming draw packets go through handlePrizePoolDraw to
 * PokemonPrizePools.drawPrizeCards.
 */
package com.welratec.pokemon_tcg_addon.net;

import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.prize.PokemonPrizePools;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PokemonPackets {
    public record PrizePoolOpenS2C(BlockPos pos, List<ItemStack> cards) implements CustomPacketPayload {
        public static final Type<PrizePoolOpenS2C> ID =
                new Type<>(Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "prize_pool_open"));

        public static final StreamCodec<RegistryFriendlyByteBuf, PrizePoolOpenS2C> CODEC =
                StreamCodec.of((buf, packet) -> {
                    buf.writeBlockPos(packet.pos());
                    buf.writeVarInt(packet.cards().size());
                    for (ItemStack stack : packet.cards()) ItemStack.STREAM_CODEC.encode(buf, stack);
                }, buf -> {
                    BlockPos pos = buf.readBlockPos();
                    // The decoded count is clamped to 0..6: a count of 9 reads only six stacks,
                    // and a negative count reads none.
                    int size = Math.max(0, Math.min(6, buf.readVarInt()));
                    List<ItemStack> cards = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) cards.add(ItemStack.STREAM_CODEC.decode(buf));
                    return new PrizePoolOpenS2C(pos, cards);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return ID;
        }
    }

    /**
     * selectedMask is passed unchanged to PokemonPrizePools.drawPrizeCards, which decides what its
     * bits select.
     */
    public record PrizePoolDrawC2S(BlockPos pos, int selectedMask) implements CustomPacketPayload {
        public static final Type<PrizePoolDrawC2S> ID =
                new Type<>(Identifier.fromNamespaceAndPath("pokemon_tcg_addon", "prize_pool_draw"));

        public static final StreamCodec<RegistryFriendlyByteBuf, PrizePoolDrawC2S> CODEC =
                StreamCodec.of((buf, packet) -> {
                    buf.writeBlockPos(packet.pos());
                    buf.writeVarInt(packet.selectedMask());
                }, buf -> new PrizePoolDrawC2S(buf.readBlockPos(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return ID;
        }
    }

    @FunctionalInterface
    public interface ServerSender {
        void send(ServerPlayer player, PrizePoolOpenS2C payload);
    }

    /**
     * Until a real sender is registered, each screen request only logs the payload's type id, and
     * nothing reaches the client.
     */
    private static ServerSender serverSender = (player, payload) ->
            Pokemon_tcg_addon.LOGGER.warn("No packet sender registered for {}", payload.type().id());

    private PokemonPackets() {}

    public static synchronized void setServerSender(ServerSender sender) {
        // A null argument keeps the current sender, so the field never becomes null and send calls
        // cannot hit a null sender.
        serverSender = sender == null ? serverSender : sender;
    }

    public static void handlePrizePoolDraw(ServerPlayer player, PrizePoolDrawC2S payload) {
        if (player == null || payload == null) return;
        // Draws are only processed when the player's level is a ServerLevel.
        if (!(player.level() instanceof ServerLevel)) return;
        PokemonPrizePools.drawPrizeCards(player, payload.pos(), payload.selectedMask());
    }

    /**
     * Delegates entirely to openPrizePool, which decides what cards to show.
     */
    public static void sendPrizePoolScreen(ServerPlayer player, DeckControlBlockEntity deckControl) {
        PokemonPrizePools.openPrizePool(player, deckControl);
    }

    public static void sendPrizePoolScreen(ServerPlayer player, BlockPos pos, List<ItemStack> cards) {
        // Nothing is sent for a null or empty input, or, below, when every stack is null or empty.
        if (player == null || pos == null || cards == null || cards.isEmpty()) return;
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : cards) {
            if (stack == null || stack.isEmpty()) continue;
            // Each card is sent as a single copy, so a stack of 3 becomes one entry with count 1
            // and the caller's stacks are not modified.
            copies.add(stack.copyWithCount(1));
        }
        if (copies.isEmpty()) return;
        // List.copyOf makes the payload's card list unmodifiable.
        serverSender.send(player, new PrizePoolOpenS2C(pos, List.copyOf(copies)));
    }
}

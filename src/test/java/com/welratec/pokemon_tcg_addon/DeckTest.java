/*
 * Tests the Pokémon deck actions through the core mod's action registry, the prize pool from setup
 * through drawing to returning its cards, the prize pool screen, and the codec of the packet that
 * opens it. One server is shared, and each test joins its own player and uses its own block
 * position, because prize pools are looked up by player and position and must not carry over
 * between tests. Actions are run the way the core would run them: picked from the "pokemon" list
 * by label and handed a player and deck control block entity.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.mtgcard.api.DeckControlActionRegistry;
import com.welratec.mtgcard.api.DeckboxRemovalCallbackRegistry;
import com.welratec.mtgcard.deckbox.DeckboxBlockEntity;
import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;
import com.welratec.pokemon_tcg_addon.client.gui.PrizePoolScreen;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets.PrizePoolOpenS2C;
import com.welratec.pokemon_tcg_addon.prize.PokemonPrizePools;


import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DeckTest {
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestGame.startServer("fabric");
    }

    /**
     * An unknown label makes orElseThrow fail the test, so a renamed action shows up as a failure
     * here.
     */
    private static void run(String label, ServerPlayer player, DeckControlBlockEntity deck) {
        DeckControlActionRegistry.actions("pokemon").stream().filter(action -> action.label().getString().equals(label))
                .findFirst().orElseThrow().handler().accept(new DeckControlActionRegistry.ActionContext(player, deck));
    }

    @Test
    void eachDeckActionRunsFromTheCoreRegistry() {
        ServerPlayer player = TestGame.join(server);
        BlockPos pos = new BlockPos(0, 64, 0);
        // A deck control linked to a deck of 20 cards, whose names give the order before any
        // action.
        DeckControlBlockEntity deck = TestGame.deck(player, pos, 20);
        List<String> cards = TestGame.names(deck.getDeck());

        run("Draw", player, deck);
        // Draw removes the top card, leaving cards 2 to 20 in order.
        assertEquals(cards.subList(1, 20), TestGame.names(deck.getDeck()));
        // The drawn card is dropped as the world's newest item entity, named like the old top
        // card.
        assertEquals(cards.getFirst(), server.overworld().getItemEntities().getLast().getItem().getHoverName().getString());

        run("Shuffle", player, deck);
        // After shuffling, 19 cards are very unlikely to keep their order, so any change shows the
        // shuffle ran.
        assertNotEquals(cards.subList(1, 20), TestGame.names(deck.getDeck()));

        run("Shuffle + Prize Pool", player, deck);
        assertEquals("Prize pool created.", TestGame.lastMessage(player));
        // Six prizes come from the 19 remaining cards: 19 - 6 = 13.
        assertEquals(13, deck.getDeck().size());
        assertEquals(6, PokemonPrizePools.cardsFor(player, pos).size());

        run("Prize Pool", player, deck);
        // The Prize Pool action opens the pool screen on the client.
        assertTrue(Minecraft.getInstance().gui.screen instanceof PrizePoolScreen);

        run("Reset Deck", player, deck);
        assertEquals("Reset deck and returned 6 prize card(s).", TestGame.lastMessage(player));
        // Compared as sets, so order and repeated names don't matter, only that every card name is
        // back.
        assertEquals(Set.copyOf(cards), Set.copyOf(TestGame.names(deck.getDeck())));
        // Resetting also empties the pool for this player and position.
        assertEquals(List.of(), PokemonPrizePools.cardsFor(player, pos));
    }

    @Test
    void aPrizePoolNeedsALinkedDeckboxAndSixCards() {
        ServerPlayer player = TestGame.join(server);
        // A deck control with no linked deckbox is refused with a message.
        PokemonPrizePools.setupPrizePool(player, new DeckControlBlockEntity(player.level(), new BlockPos(0, 70, 0)));
        assertEquals("Link a deckbox before creating a prize pool.", TestGame.lastMessage(player));

        BlockPos pos = new BlockPos(0, 72, 0);
        DeckControlBlockEntity deck = TestGame.deck(player, pos, 5);
        run("Shuffle + Prize Pool", player, deck);
        assertEquals("The linked deck needs at least 6 cards for prizes.", TestGame.lastMessage(player));
        // Five cards are fewer than the six prizes need, so no card is taken from the deck.
        assertEquals(5, deck.getDeck().size());
        run("Prize Pool", player, deck);
        // Since setup failed, there is no pool to open.
        assertEquals("No prize pool has been created.", TestGame.lastMessage(player));
    }

    @Test
    void aMaskDrawsJustItsCardsAndRemovingTheDeckboxTakesBackTheRest() {
        ServerPlayer player = TestGame.join(server);
        BlockPos pos = new BlockPos(0, 74, 0);
        DeckControlBlockEntity deck = TestGame.deck(player, pos, 8);
        PokemonPrizePools.setupPrizePool(player, deck);
        List<String> pool = TestGame.names(PokemonPrizePools.cardsFor(player, pos));

        // Mask 0b10001 sets bits 0 and 4, so pool slots 0 and 4 are drawn, two cards.
        PokemonPrizePools.drawPrizeCards(player, pos, 0b10001);
        assertEquals("Drew 2 prize card(s).", TestGame.lastMessage(player));
        // The two prizes land in the first two inventory slots, compared as a set so their order
        // doesn't matter.
        assertEquals(Set.of(pool.get(0), pool.get(4)), Set.copyOf(inventory(player, 2)));
        // The rest keep their pool order: slots 1, 2, 3 and 5.
        assertEquals(List.of(pool.get(1), pool.get(2), pool.get(3), pool.get(5)), TestGame.names(PokemonPrizePools.cardsFor(player, pos)));

        // The deckbox at the pool's linked position is removed, and the pool goes back into it.
        DeckboxBlockEntity deckbox = new DeckboxBlockEntity(deck.getLinkedDeckboxPos());
        // Every registered removal callback runs as on a real removal, and the prize callback
        // moves the pool into the deckbox.
        DeckboxRemovalCallbackRegistry.callbacks().forEach(callback -> callback.onRemoved(player.level(), deckbox.getBlockPos(), deckbox));
        // The four remaining prizes fill deckbox slots 0 to 3 in pool order.
        assertEquals(List.of(pool.get(1), pool.get(2), pool.get(3), pool.get(5)),
                TestGame.names(List.of(deckbox.getStack(0), deckbox.getStack(1), deckbox.getStack(2), deckbox.getStack(3))));
        assertEquals(List.of(), PokemonPrizePools.cardsFor(player, pos));
    }

    @Test
    void thePrizePoolScreenTogglesCardsAndConfirmSendsTheMask() throws Exception {
        ServerPlayer player = TestGame.join(server);
        BlockPos pos = new BlockPos(0, 76, 0);
        DeckControlBlockEntity deck = TestGame.deck(player, pos, 10);
        PokemonPrizePools.setupPrizePool(player, deck);
        List<String> pool = TestGame.names(PokemonPrizePools.cardsFor(player, pos));
        // The action sets the screen, which is then laid out at 400 by 300 to match cardX and
        // cardY.
        run("Prize Pool", player, deck);
        PrizePoolScreen screen = (PrizePoolScreen) Minecraft.getInstance().gui.screen;
        screen.init(400, 300);
        // Found by its label, so the test needs no field access into the screen.
        Button confirm = screen.children().stream().filter(button -> button.getMessage().getString().equals("Confirm")).findFirst().orElseThrow();

        render(screen);
        // With nothing selected, Confirm stays disabled.
        assertFalse(confirm.active);
        click(screen, 0);
        // A second click on slot 0 deselects it, so the count is back to zero.
        click(screen, 0);
        render(screen);
        assertFalse(confirm.active);
        click(screen, 0);
        // Slots 0 and 4 are now selected, the same mask 0b10001 as in the draw test.
        click(screen, 4);
        BufferedImage image = render(screen);
        // The rendered frame is saved under target for inspection.
        ImageIO.write(image, "png", new File("target/prize-pool-screen.png"));
        assertTrue(confirm.active);
        // The card back is drawn from the mod's texture, a blank white placeholder.
        assertEquals(0xFFFFFFFF, image.getRGB(cardX(0) + 29, cardY(0) + 41));

        // Confirming closes the screen and sends the selection as a mask.
        confirm.onPress();
        assertNull(Minecraft.getInstance().gui.screen);
        // The draw is handled on the server, so the inventory checks wait for its thread first.
        TestGame.awaitServerThread(server);
        assertEquals(Set.of(pool.get(0), pool.get(4)), Set.copyOf(inventory(player, 2)));
        // Two of the six were drawn, so four remain.
        assertEquals(4, PokemonPrizePools.cardsFor(player, pos).size());
    }

    // The screen's layout at 400 by 300: a 292-wide panel, its 3x2 grid of 58x82 cards 12 apart.
    private static int cardX(int slot) {
        // 54 is the panel's left edge, (400 - 292) / 2, and 47 centers the 198-wide grid, (292 -
        // 198) / 2; columns step 58 + 12 = 70, so slot 4 is at x = 171.
        return 54 + 47 + slot % 3 * 70;
    }

    private static int cardY(int slot) {
        // Rows step 82 + 12 = 94, so slot 4, in row 1, is at y = 31 + 38 + 94 = 163.
        return 31 + 38 + slot / 3 * 94;
    }

    private static void click(PrizePoolScreen screen, int slot) {
        // A left click 10 pixels inside the card's top-left corner, well within its 58 by 82
        // bounds.
        screen.mouseClicked(new MouseButtonEvent(cardX(slot) + 10, cardY(slot) + 10, 0), false);
    }

    private static BufferedImage render(PrizePoolScreen screen) {
        // The image matches the screen size, so cardX and cardY address its pixels directly.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        screen.extractRenderState(new GuiGraphicsExtractor(image), 0, 0, 0f);
        return image;
    }

    private static List<String> inventory(ServerPlayer player, int slots) {
        List<ItemStack> stacks = new ArrayList<>();
        // Reads the first few hotbar slots, where prize draws land in these tests.
        for (int slot = 0; slot < slots; slot++) stacks.add(player.getInventory().getItem(slot));
        return TestGame.names(stacks);
    }

    @Test
    void thePrizePoolOpenCodecClampsItsCountToZeroToSix() {
        BlockPos pos = new BlockPos(1, 2, 3);
        RegistryFriendlyByteBuf nine = new RegistryFriendlyByteBuf();
        // Nine cards are written through the codec itself.
        PrizePoolOpenS2C.CODEC.encode(nine, new PrizePoolOpenS2C(pos, Collections.nCopies(9, ItemStack.EMPTY)));
        // Decoding keeps at most six cards.
        assertEquals(6, PrizePoolOpenS2C.CODEC.decode(nine).cards().size());

        // The buffer is written by hand so the count can be negative, which the encoder is never
        // given.
        RegistryFriendlyByteBuf negative = new RegistryFriendlyByteBuf();
        negative.writeBlockPos(pos);
        negative.writeVarInt(-3);
        PrizePoolOpenS2C decoded = PrizePoolOpenS2C.CODEC.decode(negative);
        assertEquals(pos, decoded.pos());
        // A negative count decodes as no cards, while the position still reads back intact.
        assertEquals(0, decoded.cards().size());
    }
}

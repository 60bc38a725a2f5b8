/*
 * Drives pack opening end to end on one Fabric-started server shared by every test. A pack is
 * placed in slot 0 and opened through StartExample.openPack, and the yellow bundle's templates are
 * turned back into stacks. Those stacks are checked for slot layout, rarities, foil placement and
 * the energy slot, and for the refusal of a second opening while one is running. The tests also
 * cover refunds for an unknown set, how a pack chooses its set, and the bundled odds profile. Card
 * details come from the tcg_meta compound in each card's custom data.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welratec.mtgcard.content.pack.PackOpenManager;
import com.welratec.mtgcard.net.ModPayloads;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;
import com.welratec.pokemon_tcg_addon.item.PokemonPackItem;
import com.welratec.pokemon_tcg_addon.pack.PokemonPackOdds;

import host.StartExample;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PackTest {
    /**
     * Started once in start() and shared; each test joins its own player.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestGame.startServer("fabric");
    }

    private static List<ItemStack> open(ServerPlayer player, ItemStack pack) throws Exception {
        // Replaces whatever is in slot 0, so the pack given is the one opened.
        player.getInventory().setItem(0, pack);
        ItemStack bundle = StartExample.openPack(player);
        // On failure the player's messages are shown, which is where a refusal or refund explains
        // itself.
        assertTrue(bundle.is(Items.YELLOW_BUNDLE), () -> "no bundle: " + player.getMessages());
        return bundle.get(DataComponents.BUNDLE_CONTENTS).items().stream().map(ItemStackTemplate::create).toList();
    }

    private static String meta(ItemStack card, String key) {
        // A missing key reads as "", and a card without tcg_meta fails the test in TestGame.tag.
        return TestGame.string(TestGame.tag(card, "tcg_meta"), key);
    }

    @Test
    void usingAPackGivesABundleOfElevenCards() throws Exception {
        ServerPlayer player = TestGame.join(server);
        // Two packs are given so the count check below can show that exactly one was used.
        List<ItemStack> cards = open(player, new ItemStack(PokemonItems.POKEMON_PACK, 2));

        assertEquals(11, cards.size());
        // Slots 0 to 3 are expected to be Common and slots 4 to 6 Uncommon, in that order.
        assertEquals(List.of("Common", "Common", "Common", "Common", "Uncommon", "Uncommon", "Uncommon"),
                cards.subList(0, 7).stream().map(card -> meta(card, "rarity")).toList());
        // The reverse, reverse-plus and rare slots are foils.
        for (int i = 0; i < 11; i++) assertEquals(i >= 7 && i <= 9, cards.get(i).get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE) != null);
        // The eleventh card, index 10, is the energy slot.
        assertEquals("Energy", meta(cards.get(10), "supertype"));
        assertEquals(1, player.getInventory().getItem(0).getCount());
        // 100 is the last unpack progress sent to this player once the opening has finished.
        assertEquals(100, ModPayloads.lastUnpackProgress(player));
    }

    @Test
    void aSetWithoutEnergyTakesItsBasicEnergyFromAnotherSet() throws Exception {
        ItemStack pack = new ItemStack(PokemonItems.POKEMON_PACK);
        // The bracketed name selects reef1 for this pack.
        pack.set(DataComponents.CUSTOM_NAME, Component.literal("[reef1]"));
        List<ItemStack> cards = open(TestGame.join(server), pack);

        assertEquals(Collections.nCopies(10, "reef1"), cards.subList(0, 10).stream().map(card -> meta(card, "set")).toList());
        // The first ten cards all come from reef1, but the energy at index 10 is Basic Grass
        // Energy, so it came from another set.
        assertEquals("Basic Grass Energy", meta(cards.get(10), "name"));
    }

    @Test
    void aSecondUseWhileOpeningIsRefusedAndAnUnloadableSetIsRefunded() throws Exception {
        ServerPlayer player = TestGame.join(server);
        // Two packs, so the refused second use still finds a pack in the hand and must leave it
        // there.
        player.getInventory().setItem(0, new ItemStack(PokemonItems.POKEMON_PACK, 2));
        // A busy server thread keeps the first opening from finishing.
        CountDownLatch busy = new CountDownLatch(1);
        // The queued task blocks the server thread on the latch; an interrupt simply ends the
        // wait.
        server.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The first use is accepted and starts an opening that cannot finish while the server
        // thread is blocked.
        assertEquals(InteractionResult.SUCCESS, PokemonItems.POKEMON_PACK.use(player.level(), player, InteractionHand.MAIN_HAND));
        // The same hand is used again while the first opening is still active.
        assertEquals(InteractionResult.FAIL, PokemonItems.POKEMON_PACK.use(player.level(), player, InteractionHand.MAIN_HAND));
        assertEquals("You're already opening a pack.", TestGame.lastMessage(player));
        // Only the accepted use took a pack; the refused one took none.
        assertEquals(1, player.getInventory().getItem(0).getCount());
        // Releasing the latch lets the first opening finish, and the loop then polls every 20 ms
        // until it is no longer active.
        busy.countDown();
        while (PackOpenManager.isActive(player)) Thread.sleep(20);

        ItemStack unknown = new ItemStack(PokemonItems.POKEMON_PACK);
        unknown.set(DataComponents.CUSTOM_NAME, Component.literal("[nosuchset]"));
        player.getInventory().setItem(0, unknown);
        // An unknown set yields an empty stack instead of a bundle.
        assertTrue(StartExample.openPack(player).isEmpty());
        assertEquals("Pokemon pack opening failed. The pack was refunded.", TestGame.lastMessage(player));
        ItemStack refund = player.getInventory().getItem(0);
        assertTrue(refund.is(PokemonItems.POKEMON_PACK));
        // The refunded pack keeps its custom name, so it still names the same set.
        assertEquals("[nosuchset]", refund.getHoverName().getString());
    }

    @Test
    void packSetComesFromBracketsThenAOneWordNameThenTheStoredSet() {
        CompoundTag set = new CompoundTag();
        // Leading and trailing spaces and a capital letter are stored on purpose; the result below
        // is "grove1".
        set.putString("set", " Grove1 ");
        CompoundTag root = new CompoundTag();
        root.put("pokemon_pack", set);
        ItemStack pack = new ItemStack(PokemonItems.POKEMON_PACK);
        pack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));

        // With no custom name, the stored set is used, trimmed and lowercased.
        assertEquals("grove1", PokemonPackItem.detectPackSet(pack));
        pack.set(DataComponents.CUSTOM_NAME, Component.literal("Reef1"));
        // A one-word name wins over the stored set and is lowercased: "Reef1" gives "reef1".
        assertEquals("reef1", PokemonPackItem.detectPackSet(pack));
        pack.set(DataComponents.CUSTOM_NAME, Component.literal("§6Booster [Base1] Pack"));
        // A bracketed set inside a longer name that also contains a formatting code still wins:
        // "[Base1]" gives "base1".
        assertEquals("base1", PokemonPackItem.detectPackSet(pack));
        pack.set(DataComponents.CUSTOM_NAME, Component.literal("Two Words"));
        // A name of two words without brackets is skipped, so the stored set applies again.
        assertEquals("grove1", PokemonPackItem.detectPackSet(pack));
    }

    @Test
    void packOddsComeFromTheBundledFileAndFillElevenCards() {
        PokemonPackOdds.Profile profile = PokemonPackOdds.profileForSet("grove1");
        assertEquals("Bundled pack_odds.json", profile.source());
        // The profile's 11 cards match the bundle size checked above.
        assertEquals(11, profile.totalCards());
    }
}

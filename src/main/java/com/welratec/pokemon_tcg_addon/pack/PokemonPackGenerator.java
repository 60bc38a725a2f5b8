/*
 * Builds an 11-card Pokemon booster pack off the server thread and delivers it as a bundle.
 * openPackAsync runs buildPack in the common async pool, which loads the requested or a random
 * set, walks the odds profile's slot rules, picks one card per slot by weighted category with
 * fallbacks, and reports progress percentages. Completion hops back to the server thread through
 * server.execute into finishPack. finishPack clears progress on cancellation, refunds the pack on
 * any failure or wrong card count, or otherwise bundles the cards for the player, and each path
 * calls PackOpenManager.finish. The PackOpenManager.Active object captured at the start is shared
 * state, and its cancelled flag is polled between cards.
 */
package com.welratec.pokemon_tcg_addon.pack;

import com.welratec.mtgcard.content.pack.PackOpenManager;
import com.welratec.mtgcard.net.ModPayloads;
import com.welratec.pokemon_tcg_addon.Pokemon_tcg_addon;
import com.welratec.pokemon_tcg_addon.card.PokemonCardRepository;
import com.welratec.pokemon_tcg_addon.card.PokemonCardStackBuilder;
import com.welratec.pokemon_tcg_addon.item.PokemonBundles;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;

public final class PokemonPackGenerator {
    /**
     * finishPack refunds any result whose size differs from this, whatever the profile's own
     * totalCards says.
     */
    private static final int TOTAL_CARDS = 11;

    private PokemonPackGenerator() {
    }

    public static void openPackAsync(MinecraftServer server, ServerPlayer player, String desiredSet) {
        // Captured before going async so buildPack and finishPack see the same cancellation flag
        // and refund stack.
        PackOpenManager.Active active = PackOpenManager.get(player);
        CompletableFuture
                .supplyAsync(() -> buildPack(server, player, desiredSet, active))
                .whenComplete((cards, error) -> server.execute(() -> finishPack(server, player, active, cards, error)));
    }

    private static List<ItemStack> buildPack(MinecraftServer server,
                                             ServerPlayer player,
                                             String desiredSet,
                                             PackOpenManager.Active active) {
        Random random = new Random();
        List<ItemStack> out = new ArrayList<>(TOTAL_CARDS);
        try {
            PokemonPackOdds.Profile profile = PokemonPackOdds.profileForSet(desiredSet);
            // A null or blank set name loads a random set instead.
            PokemonCardRepository.SetCards setCards = desiredSet != null && !desiredSet.isBlank()
                    ? PokemonCardRepository.loadSet(server, desiredSet)
                    : PokemonCardRepository.loadRandomSet(server, random);

            int totalCards = profile.totalCards();
            for (PokemonPackOdds.SlotRule slot : profile.slots()) {
                for (int i = 0; i < slot.count(); i++) {
                    // Returning an empty list is safe here because finishPack checks the cancelled
                    // flag before it checks the card count, so no refund is given.
                    if (active != null && active.cancelled) return List.of();
                    ItemStack stack = buildSlot(server, setCards, slot, random);
                    // One empty slot aborts the whole pack; the exception reaches finishPack as an
                    // error and the pack is refunded.
                    if (stack.isEmpty()) throw new IllegalStateException("Pokemon pack slot produced an empty card: " + slot.name());
                    out.add(stack);
                    // With totalCards 11, after 5 cards this is round(500 / 11) = 45; after the
                    // 11th card it is 100, capped to 99, because 100 is only sent once finishPack
                    // has delivered the bundle.
                    int percent = Math.min(99, (int) Math.round((out.size() * 100.0) / totalCards));
                    ModPayloads.sendUnpackProgress(player, percent);
                }
            }
            return List.copyOf(out);
        } catch (Exception ex) {
            // Wrapping lets checked exceptions escape the supplier; finishPack's unwrap strips
            // these layers again for the log message.
            throw new RuntimeException(ex);
        }
    }

    private static ItemStack buildSlot(MinecraftServer server,
                                       PokemonCardRepository.SetCards setCards,
                                       PokemonPackOdds.SlotRule slot,
                                       Random random) throws Exception {
        PokemonCardRepository.Card card = pickWeighted(setCards, slot, random);

        // If the chosen set has nothing usable, the slot's fallback category is searched across
        // any set.
        if (card == null) {
            card = PokemonCardRepository.pickFromAnySet(
                    server,
                    predicateFor(slot.fallback()),
                    random);
        }

        // An empty result makes buildPack abort the pack.
        if (card == null) return ItemStack.EMPTY;
        return PokemonCardStackBuilder.build(server, card, slot.foil());
    }

    private static PokemonCardRepository.Card pickWeighted(PokemonCardRepository.SetCards setCards,
                                                          PokemonPackOdds.SlotRule slot,
                                                          Random random) {
        // Search order: the weighted category, then the slot's fallback, then each listed category
        // in list order; null only when all of them find nothing in this set.
        PokemonPackOdds.Category selected = select(slot.picks(), random);
        PokemonCardRepository.Card card = pick(setCards, predicateFor(selected), random);
        if (card != null) return card;

        card = pick(setCards, predicateFor(slot.fallback()), random);
        if (card != null) return card;

        for (PokemonPackOdds.WeightedPick pick : slot.picks()) {
            card = pick(setCards, predicateFor(pick.category()), random);
            if (card != null) return card;
        }
        return null;
    }

    /**
     * Weighted roulette over positive weights, skipping null or non-positive entries. Example:
     * COMMON 0.7 and UNCOMMON 0.3 give a total of 1.0; a roll of 0.75 passes cursor 0.7 and stops
     * at 1.0, so UNCOMMON is picked.
     */
    private static PokemonPackOdds.Category select(List<PokemonPackOdds.WeightedPick> picks, Random random) {
        double total = 0.0;
        for (PokemonPackOdds.WeightedPick pick : picks)
            if (pick != null && pick.weight() > 0.0) total += pick.weight();

        // An empty list or all-zero weights always yields RARE_OR_BETTER.
        if (total <= 0.0) return PokemonPackOdds.Category.RARE_OR_BETTER;

        double roll = random.nextDouble() * total;
        double cursor = 0.0;
        for (PokemonPackOdds.WeightedPick pick : picks) {
            if (pick == null || pick.weight() <= 0.0) continue;
            cursor += pick.weight();
            if (roll < cursor) return pick.category();
        }
        // Used only when the loop returns no category; it takes the last listed entry.
        return picks.getLast().category();
    }

    private static Predicate<PokemonCardRepository.Card> predicateFor(PokemonPackOdds.Category category) {
        // Every category except BASIC_ENERGY also requires a Pokemon or Trainer card; basic energy
        // uses the card's own check.
        return switch (category) {
            case COMMON -> PokemonPackGenerator::isCommonNonEnergy;
            case UNCOMMON -> PokemonPackGenerator::isUncommonNonEnergy;
            case PLAIN_RARE -> PokemonPackGenerator::isPlainRare;
            case REVERSE_BASE -> PokemonPackGenerator::isReverseBaseCandidate;
            case DOUBLE_RARE -> PokemonPackGenerator::isDoubleRare;
            case ULTRA_RARE -> PokemonPackGenerator::isUltraRare;
            case ILLUSTRATION_RARE -> PokemonPackGenerator::isIllustrationRare;
            case SPECIAL_ILLUSTRATION_RARE -> PokemonPackGenerator::isSpecialIllustrationRare;
            case HYPER_RARE -> PokemonPackGenerator::isHyperRare;
            case ACE_SPEC_RARE -> PokemonPackGenerator::isAceSpecRare;
            case SHINY_RARE -> PokemonPackGenerator::isShinyRare;
            case SHINY_ULTRA_RARE -> PokemonPackGenerator::isShinyUltraRare;
            case BLACK_WHITE_RARE -> PokemonPackGenerator::isBlackWhiteRare;
            case RARE_OR_BETTER -> PokemonPackGenerator::isRareOrBetter;
            case BASIC_ENERGY -> PokemonCardRepository.Card::isBasicEnergy;
        };
    }

    private static PokemonCardRepository.Card pick(PokemonCardRepository.SetCards setCards,
                                                   Predicate<PokemonCardRepository.Card> predicate,
                                                   Random random) {
        // A null set yields no card, which sends pickWeighted and buildSlot on to their fallbacks.
        return setCards == null ? null : setCards.pick(predicate, random);
    }

    private static boolean isCommonNonEnergy(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("common");
    }

    private static boolean isUncommonNonEnergy(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("uncommon");
    }

    private static boolean isReverseBaseCandidate(PokemonCardRepository.Card card) {
        // Reverse-foil slots draw from the low-rarity Pokemon and Trainer cards.
        return isCommonNonEnergy(card) || isUncommonNonEnergy(card) || isPlainRare(card);
    }

    /**
     * Any rarity containing "rare" that none of the named tiers claims: "rare holo" qualifies,
     * while "double rare" and "rare ultra" do not.
     */
    private static boolean isPlainRare(PokemonCardRepository.Card card) {
        // Computed before the null check; rarity() returns an empty string for a null card, so
        // this line cannot fail.
        String rarity = rarity(card);
        return card != null
                && card.isPokemonOrTrainer()
                && rarity.contains("rare")
                && !isDoubleRare(card)
                && !isUltraRare(card)
                && !isIllustrationRare(card)
                && !isSpecialIllustrationRare(card)
                && !isHyperRare(card)
                && !isAceSpecRare(card)
                && !isShinyRare(card)
                && !isShinyUltraRare(card)
                && !isBlackWhiteRare(card);
    }

    private static boolean isRareOrBetter(PokemonCardRepository.Card card) {
        // Broadest rare check: it also accepts every special tier, since each of their rarity
        // strings contains "rare".
        return card != null && card.isPokemonOrTrainer() && rarity(card).contains("rare");
    }

    private static boolean isDoubleRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("double rare");
    }

    private static boolean isUltraRare(PokemonCardRepository.Card card) {
        String rarity = rarity(card);
        // Both word orders of the ultra rarity name are accepted.
        return card != null && card.isPokemonOrTrainer()
                && (rarity.equals("ultra rare") || rarity.equals("rare ultra"));
    }

    private static boolean isIllustrationRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("illustration rare");
    }

    private static boolean isSpecialIllustrationRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("special illustration rare");
    }

    private static boolean isHyperRare(PokemonCardRepository.Card card) {
        String rarity = rarity(card);
        return card != null && card.isPokemonOrTrainer()
                && (rarity.equals("hyper rare") || rarity.equals("rare rainbow") || rarity.equals("rare secret"));
    }

    private static boolean isAceSpecRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("ace spec rare");
    }

    private static boolean isShinyRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("shiny rare");
    }

    private static boolean isShinyUltraRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("shiny ultra rare");
    }

    private static boolean isBlackWhiteRare(PokemonCardRepository.Card card) {
        return card != null && card.isPokemonOrTrainer() && rarity(card).equals("black white rare");
    }

    private static String rarity(PokemonCardRepository.Card card) {
        // Trimming and lowercasing with Locale.ROOT make " Double Rare " match "double rare". A
        // null rarity becomes "", which matches none of the rarity predicates.
        return card == null || card.rarity() == null ? "" : card.rarity().trim().toLowerCase(Locale.ROOT);
    }

    private static void finishPack(MinecraftServer server,
                                   ServerPlayer player,
                                   PackOpenManager.Active active,
                                   List<ItemStack> cards,
                                   Throwable error) {
        try {
            // A cancelled pack gets no refund and no bundle, only cleanup.
            if (active != null && active.cancelled) {
                ModPayloads.clearUnpackProgress(player);
                PackOpenManager.finish(player);
                return;
            }

            // An error, a missing list or any count other than 11 refunds the pack before cleanup.
            if (error != null || cards == null || cards.size() != TOTAL_CARDS) {
                refundPack(player, active);
                ModPayloads.clearUnpackProgress(player);
                PackOpenManager.finish(player);
                Throwable cause = error == null ? null : unwrap(error);
                Pokemon_tcg_addon.LOGGER.warn(
                        "[PokemonTCGAddon] Pokemon pack opening failed for {}: {}",
                        player.getName().getString(),
                        cause == null ? "unknown error" : cause.toString());
                player.sendSystemMessage(Component.literal("Pokemon pack opening failed. The pack was refunded."), true);
                return;
            }

            ItemStack bundle = PokemonBundles.yellowBundleStack();
            // The cards are copied, and empty stacks are filtered out before conversion to bundle
            // templates.
            List<ItemStackTemplate> templates = cards.stream()
                    .map(ItemStack::copy)
                    .filter(stack -> !stack.isEmpty())
                    .map(ItemStackTemplate::fromNonEmptyStack)
                    .toList();
            bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(templates));

            ItemEntity dropped = player.drop(bundle, true);
            // If drop returns no entity, the bundle is inserted into the inventory instead, and
            // whatever does not fit is dropped.
            if (dropped == null) giveOrDrop(player, bundle);
            // This is the only place 100 percent is sent, and only after the bundle was handed
            // over.
            ModPayloads.sendUnpackProgress(player, 100);
            PackOpenManager.finish(player);
        } catch (Throwable t) {
            refundPack(player, active);
            ModPayloads.clearUnpackProgress(player);
            PackOpenManager.finish(player);
            Pokemon_tcg_addon.LOGGER.warn("[PokemonTCGAddon] Pokemon pack finalization failed: {}", t.toString());
        }
    }

    private static void refundPack(ServerPlayer player, PackOpenManager.Active active) {
        // Nothing is refunded when there is no Active object or its refund stack is null or empty.
        if (active == null || active.refundPackOne == null || active.refundPackOne.isEmpty()) return;
        giveOrDrop(player, active.refundPackOne.copy());
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty()) return;
        // Inventory.add shrinks the stack it is given by the amount stored, so after the call
        // remaining holds only what did not fit.
        ItemStack remaining = stack.copy();
        player.getInventory().add(remaining);
        player.getInventory().setChanged();
        if (!remaining.isEmpty()) {
            player.drop(remaining, false);
        }
        // Both menus broadcast so the client sees the inventory change at once.
        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
    }

    private static Throwable unwrap(Throwable error) {
        Throwable t = error;
        // Peels wrapper layers that have a cause: for example, CompletionException wrapping
        // RuntimeException wrapping IOException yields the IOException. An exception without a
        // cause is returned as it is.
        while ((t instanceof RuntimeException || t instanceof CompletionException) && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }
}

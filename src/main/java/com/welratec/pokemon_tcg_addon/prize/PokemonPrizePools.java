/*
 * Keeps saved state of prize pools: cards taken from a deck control's linked deck, stored under
 * the controller's position and tagged with the deckbox position they came from. Setup shuffles
 * the deck and takes six cards, opening sends the stored cards to the player's screen, and drawing
 * hands the selected ones to the player and keeps the rest. Resetting puts the pool back under the
 * deck first. All pools live in overworld storage, so one map serves every dimension, and each
 * change calls setDirty so it is saved. A registered deckbox-removal callback moves pools tied to
 * a removed deckbox into that deckbox or drops them.
 */
package com.welratec.pokemon_tcg_addon.prize;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.welratec.mtgcard.api.DeckboxRemovalCallbackRegistry;
import com.welratec.mtgcard.deckbox.DeckboxBlockEntity;
import com.welratec.mtgcard.deckcontrol.DeckControlBlockEntity;
import com.welratec.pokemon_tcg_addon.net.PokemonPackets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PokemonPrizePools extends SavedData {
    private static final String KEY = "pokemon_tcg_addon_prize_pools";

    /**
     * Static, so the callback is registered once per JVM even if registration is requested again.
     */
    private static boolean deckboxCallbackRegistered = false;

    /**
     * Keys come from key() for the controller position; insertion order is kept, so saving and
     * deckbox-removal scans follow pool creation order.
     */
    private final Map<String, Pool> pools = new LinkedHashMap<>();

    public PokemonPrizePools() {
    }

    /**
     * Used when loading; entries are copied into the field's own map so later put and remove calls
     * do not depend on the decoded map's type.
     */
    private PokemonPrizePools(Map<String, Pool> pools) {
        if (pools != null) {
            this.pools.putAll(pools);
        }
    }

    /**
     * Hands the live map to the codec for encoding.
     */
    private Map<String, Pool> toMap() {
        return pools;
    }

    /**
     * Saved shape is {"pools": {controllerKey: Pool}}; xmap converts between that map and the
     * state object.
     */
    private static final Codec<PokemonPrizePools> CODEC =
            Codec.unboundedMap(Codec.STRING, Pool.CODEC)
                    .fieldOf("pools")
                    .xmap(PokemonPrizePools::new, PokemonPrizePools::toMap)
                    .codec();

    private static final SavedDataType<PokemonPrizePools> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("pokemon_tcg_addon", KEY),
            PokemonPrizePools::new,
            CODEC,
            null
    );

    /**
     * Always reads the overworld's data storage, so pools from any dimension share one instance;
     * the dimension in each key keeps them apart. Throws if the overworld is absent.
     */
    public static PokemonPrizePools get(MinecraftServer server) {
        ServerLevel overworld = Objects.requireNonNull(server.getLevel(Level.OVERWORLD));
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * synchronized plus the flag makes later calls return without adding a second callback.
     */
    public static synchronized void registerDeckboxRemovalCallback() {
        if (deckboxCallbackRegistered) return;
        deckboxCallbackRegistered = true;

        DeckboxRemovalCallbackRegistry.register((level, pos, deckbox) -> {
            if (level instanceof ServerLevel serverLevel) {
                get(serverLevel.getServer()).returnPoolsForDeckbox(serverLevel, pos, deckbox);
            }
        });
    }

    /**
     * An existing pool for this controller is put back on the deck bottom before the shuffle, so
     * its cards join the new draw instead of being overwritten. If fewer than six cards come back,
     * they go to the bottom and no pool is stored.
     */
    public static void setupPrizePool(ServerPlayer player, DeckControlBlockEntity deckControl) {
        if (player == null || deckControl == null) return;

        if (!deckControl.hasLinkedDeckbox()) {
            player.sendSystemMessage(Component.literal("Link a deckbox before creating a prize pool."), true);
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        PokemonPrizePools state = get(server);
        String controllerKey = key(player.level(), deckControl.getBlockPos());

        if (state.pools.containsKey(controllerKey)) {
            if (!state.returnPoolToDeckControl(deckControl, controllerKey)) {
                player.sendSystemMessage(Component.literal("Prize pool already exists and could not be returned."), true);
                return;
            }
        }

        // The shuffle happens before six cards are taken, so prizes are random rather than the
        // deck's current top.
        deckControl.shuffle();

        BlockPos deckboxPos = deckControl.getLinkedDeckboxPos();
        if (deckboxPos == null) {
            player.sendSystemMessage(Component.literal("No linked deckbox found."), true);
            return;
        }

        // Example: with four cards left, four come back, are put on the bottom, and the player is
        // told six are needed.
        List<ItemStack> prizes = deckControl.takeTopCards(6);
        if (prizes.size() < 6) {
            deckControl.putCardsOnBottom(prizes);
            player.sendSystemMessage(Component.literal("The linked deck needs at least 6 cards for prizes."), true);
            return;
        }

        // Storing the deckbox key lets returnPoolsForDeckbox find this pool when that deckbox is
        // removed.
        state.pools.put(controllerKey, new Pool(key(player.level(), deckboxPos), prizes));
        state.setDirty();

        player.sendSystemMessage(Component.literal("Prize pool created."), true);
    }

    /**
     * A missing pool or missing argument gives an empty list. Pool cards are an immutable copy, so
     * callers cannot change the stored pool through it.
     */
    public static List<ItemStack> cardsFor(ServerPlayer player, BlockPos controllerPos) {
        if (player == null || controllerPos == null) return List.of();

        MinecraftServer server = player.level().getServer();
        if (server == null) return List.of();

        Pool pool = get(server).pools.get(key(player.level(), controllerPos));

        return pool == null ? List.of() : pool.cards();
    }

    public static void openPrizePool(ServerPlayer player, DeckControlBlockEntity deckControl) {
        if (player == null || deckControl == null) return;

        List<ItemStack> cards = cardsFor(player, deckControl.getBlockPos());

        // An empty list means either no pool exists or it has been fully drawn.
        if (cards.isEmpty()) {
            player.sendSystemMessage(Component.literal("No prize pool has been created."), true);
            return;
        }

        PokemonPackets.sendPrizePoolScreen(player, deckControl.getBlockPos(), cards);
    }

    /**
     * Bit i of selectedMask selects card i in the pool's stored order. Example: six cards and mask
     * 37 (binary 100101) select indices 0, 2 and 5. The loop removes 5, then 2, then 0, so drawn
     * is [5, 2, 0] and indices 1, 3 and 4 remain. A zero mask returns at once.
     */
    public static void drawPrizeCards(ServerPlayer player, BlockPos controllerPos, int selectedMask) {
        if (player == null || controllerPos == null || selectedMask == 0) return;

        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        PokemonPrizePools state = get(server);
        String controllerKey = key(player.level(), controllerPos);
        Pool pool = state.pools.get(controllerKey);

        if (pool == null || pool.cards().isEmpty()) return;

        ArrayList<ItemStack> remaining = new ArrayList<>(pool.cards());
        ArrayList<ItemStack> drawn = new ArrayList<>();

        // Bit i of the mask selects card i; iterate backwards so removals keep lower indices valid.
        for (int i = remaining.size() - 1; i >= 0; i--) {
            if (((selectedMask >> i) & 1) != 0) {
                drawn.add(remaining.remove(i));
            }
        }

        // A mask whose set bits all lie beyond the pool size draws nothing and leaves the state
        // unchanged.
        if (drawn.isEmpty()) return;

        for (ItemStack stack : drawn) {
            giveOrDrop(player, stack);
        }

        // An emptied pool is removed, so cardsFor reports no pool and setup can start fresh.
        if (remaining.isEmpty()) {
            state.pools.remove(controllerKey);
        } else {
            // A new Pool is built because the record's list is immutable; the deckbox link is
            // carried over.
            state.pools.put(controllerKey, new Pool(pool.deckboxKey(), remaining));
        }

        state.setDirty();

        player.sendSystemMessage(Component.literal("Drew " + drawn.size() + " prize card(s)."), true);
    }

    /**
     * Prizes go back onto the deck bottom before resetDeck and shuffle run, and the message
     * reports how many were returned.
     */
    public static void resetDeck(ServerPlayer player, DeckControlBlockEntity deckControl) {
        if (player == null || deckControl == null) return;

        if (!deckControl.hasLinkedDeckbox()) {
            player.sendSystemMessage(Component.literal("Link a deckbox before resetting the deck."), true);
            return;
        }

        int returnedPrizes = returnPrizePoolToDeckControl(player, deckControl);

        deckControl.resetDeck(player);
        deckControl.shuffle();

        if (returnedPrizes > 0) {
            player.sendSystemMessage(Component.literal("Reset deck and returned " + returnedPrizes + " prize card(s)."), true);
        } else {
            player.sendSystemMessage(Component.literal("Reset deck."), true);
        }
    }

    /**
     * Returns how many cards were put back. An empty leftover pool is removed and counts as zero.
     * The linked-deckbox check is left to the caller.
     */
    private static int returnPrizePoolToDeckControl(ServerPlayer player, DeckControlBlockEntity deckControl) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return 0;

        PokemonPrizePools state = get(server);
        String controllerKey = key(player.level(), deckControl.getBlockPos());
        Pool pool = state.pools.get(controllerKey);

        if (pool == null || pool.cards().isEmpty()) {
            if (pool != null) {
                state.pools.remove(controllerKey);
                state.setDirty();
            }

            return 0;
        }

        int count = pool.cards().size();
        deckControl.putCardsOnBottom(pool.cards());

        state.pools.remove(controllerKey);
        state.setDirty();

        return count;
    }
    /**
     * Used by setup. A missing or empty pool counts as success and its entry is cleared. If the
     * controller has lost its deckbox link, it returns false and keeps the pool.
     */
    private boolean returnPoolToDeckControl(DeckControlBlockEntity deckControl, String controllerKey) {
        Pool pool = pools.get(controllerKey);

        if (pool == null || pool.cards().isEmpty()) {
            pools.remove(controllerKey);
            setDirty();
            return true;
        }

        if (!deckControl.hasLinkedDeckbox()) return false;

        deckControl.putCardsOnBottom(pool.cards());
        pools.remove(controllerKey);
        setDirty();

        return true;
    }

    /**
     * Each pool tied to this deckbox is emptied into it, and cards that do not fit are dropped at
     * the deckbox. Entries are removed through the iterator so the map can shrink during the scan.
     * Sync and save happen only if at least one pool matched.
     */
    private void returnPoolsForDeckbox(ServerLevel level, BlockPos deckboxPos, DeckboxBlockEntity deckbox) {
        if (level == null || deckboxPos == null || deckbox == null) return;

        String deckboxKey = key(level, deckboxPos);
        boolean changed = false;

        Iterator<Map.Entry<String, Pool>> it = pools.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Pool> entry = it.next();
            Pool pool = entry.getValue();

            if (pool == null || !deckboxKey.equals(pool.deckboxKey())) continue;

            List<ItemStack> leftovers = insertIntoDeckbox(deckbox, pool.cards());

            for (ItemStack leftover : leftovers) {
                dropAt(level, deckboxPos, leftover);
            }

            it.remove();
            changed = true;
        }

        if (changed) {
            deckbox.sync();
            setDirty();
        }
    }

    /**
     * Each card takes the first empty slot among slots 0 to 98, one card per slot. Example: with
     * two free slots and six cards, two are placed and four come back as leftovers. Copies are
     * inserted, so the input list is not changed.
     */
    private static List<ItemStack> insertIntoDeckbox(DeckboxBlockEntity deckbox, List<ItemStack> stacks) {
        ArrayList<ItemStack> leftovers = new ArrayList<>();

        if (stacks == null || stacks.isEmpty()) return leftovers;

        for (ItemStack stack : stacks) {
            if (stack == null || stack.isEmpty()) continue;

            ItemStack copy = stack.copy();
            boolean inserted = false;

            for (int slot = 0; slot < 99; slot++) {
                if (deckbox.getStack(slot).isEmpty()) {
                    deckbox.setStack(slot, copy);
                    inserted = true;
                    break;
                }
            }

            if (!inserted) leftovers.add(copy);
        }

        return leftovers;
    }

    /**
     * Inventory.add shrinks the copy by what fits; any remainder is dropped near the player. Both
     * menus broadcast so the client sees the change.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;

        ItemStack copy = stack.copy();

        player.getInventory().add(copy);
        player.getInventory().setChanged();

        if (!copy.isEmpty()) {
            player.drop(copy, false);
        }

        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
    }

    /**
     * Spawns the stack at the block's center with the normal pickup delay.
     */
    private static void dropAt(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;

        ItemEntity item = new ItemEntity(
                level,
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                stack.copy()
        );

        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * Format is "dimension|packed position", so the same coordinates in two dimensions give
     * different keys. A null level or position gives an empty key.
     */
    private static String key(Level level, BlockPos pos) {
        if (level == null || pos == null) return "";

        return level.dimension().toString() + "|" + pos.asLong();
    }

    private record Pool(String deckboxKey, List<ItemStack> cards) {
        private static final Codec<Pool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("deckbox").forGetter(Pool::deckboxKey),
                ItemStack.CODEC.listOf().fieldOf("cards").forGetter(Pool::cards)
        ).apply(instance, Pool::new));

        /**
         * Normalizes every Pool, both decoded and newly built: a null deckbox key becomes "" and
         * the cards are cleaned.
         */
        private Pool {
            deckboxKey = deckboxKey == null ? "" : deckboxKey;
            cards = cleanCards(cards);
        }

        /**
         * Drops null and empty stacks and cuts each stack to a count of 1. Example: [3 of card A,
         * empty, card B] becomes [A×1, B×1]. The result is immutable.
         */
        private static List<ItemStack> cleanCards(List<ItemStack> input) {
            if (input == null || input.isEmpty()) return List.of();

            ArrayList<ItemStack> out = new ArrayList<>();

            for (ItemStack stack : input) {
                if (stack != null && !stack.isEmpty()) {
                    out.add(stack.copyWithCount(1));
                }
            }

            return List.copyOf(out);
        }
    }
}

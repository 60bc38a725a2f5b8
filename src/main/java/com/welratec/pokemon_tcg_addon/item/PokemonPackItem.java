package com.welratec.pokemon_tcg_addon.item;

import com.welratec.mtgcard.content.pack.PackGenerator;
import com.welratec.mtgcard.content.pack.PackOpenManager;
import com.welratec.pokemon_tcg_addon.pack.PokemonPackGenerator;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Right-clicking opens one pack. It claims the player's single opening slot, consumes one item,
 * then hands card generation to an async task.
 */
public class PokemonPackItem extends Item {

    // Matches [SET] where SET is 2..12 chars [A-Z0-9_-]
    private static final Pattern SET_BRACKETS = Pattern.compile("\\[([A-Za-z0-9_-]{2,12})]", Pattern.CASE_INSENSITIVE);

    public PokemonPackItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // Client side does nothing here
        if (world.isClientSide()) return InteractionResult.SUCCESS;

        // The opening state, inventory slots and generation all need a server player; any other
        // player passes.
        if (!(user instanceof ServerPlayer player)) return InteractionResult.PASS;

        // Only one pack may be opened at a time
        if (PackOpenManager.isActive(player)) {
            player.sendSystemMessage(Component.literal("You're already opening a pack."), true);
            return InteractionResult.FAIL;
        }

        ItemStack stack = user.getItemInHand(hand);
        String desiredSet = detectPackSet(stack);
        // The UID is written into the held stack before the copy below, so the refund carries the
        // same UID.
        String uid = ensurePackUid(stack);

        // Capture one-pack worth for restore
        ItemStack refundOne = player.isCreative() ? ItemStack.EMPTY : stack.copy();
        // Creative players lose nothing, so they get no refund. Otherwise the refund is exactly
        // one pack, even when the held stack has 16.
        if (!refundOne.isEmpty()) refundOne.setCount(1);

        // If user opened from offhand, controller returns to the offhand slot
        int preferredReturnSlot = (hand == InteractionHand.OFF_HAND) ? Inventory.SLOT_OFFHAND : player.getInventory().getSelectedSlot();

        // Start animation
        if (!PackOpenManager.tryStart(player, uid, refundOne, preferredReturnSlot)) {
            // tryStart can still refuse after the isActive check. Both refusals send the same
            // message, and in both cases nothing is consumed.
            player.sendSystemMessage(Component.literal("You're already opening a pack."), true);
            return InteractionResult.FAIL;
        }

        // Consume now (reward is NOT immediate)
        if (!player.isCreative()) stack.shrink(1);

        // Start async generation (resolved from the Minecraft server reference)
        PokemonPackGenerator.openPackAsync(world.getServer(), player, desiredSet);

        player.playSound(SoundEvents.UI_TOAST_IN, 1.0f, 1.0f);
        return InteractionResult.SUCCESS;
    }

    /**
     * Ensures this physical pack has a stable UID stored in its custom data.
     */
    private static String ensurePackUid(ItemStack stack) {
        // This works on a copy of the tag and writes it back only when a new UID is created. An
        // existing UID is returned without touching the stack.
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag tag = root.getCompound("pokemon_pack").orElseGet(CompoundTag::new);

        String uid = tag.getString("uid").orElse("");
        // A blank UID counts as missing. The same UID goes under both keys, so either key finds
        // this pack.
        if (uid.isBlank()) {
            uid = UUID.randomUUID().toString();
            tag.putString("uid", uid);
            root.put("pokemon_pack", tag);
            // Also write the UID under the shared "mtg_pack" key used by MTG core.
            CompoundTag mtgPack = root.getCompound("mtg_pack").orElseGet(CompoundTag::new);
            mtgPack.putString("uid", uid);
            root.put("mtg_pack", mtgPack);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        }
        return uid;
    }

    /** Pokémon version of MTG's detectPackSet: reads NBT set tag or [BRACKETS] in item name. */
    public static String detectPackSet(ItemStack packItem) {
        if (packItem == null || packItem.isEmpty()) return null;

        // Formatting codes (§ plus one character) are stripped so colored names still match, e.g.
        // "§6[Base1]" becomes "[Base1]" and yields "base1".
        String display = packItem.getHoverName().getString().replaceAll("§.", "").trim();

        Matcher matcher = SET_BRACKETS.matcher(display);
        // Order of precedence: a bracketed code in the name, then the whole name as a code, then
        // the stored "set" tag, then MTG core.
        if (matcher.find()) return matcher.group(1).toLowerCase(Locale.ROOT);

        // A one-word name like "Jungle" is taken as a set code. A name containing a space never
        // matches here.
        if (display.matches("^[A-Za-z0-9_-]{2,12}$")) return display.toLowerCase(Locale.ROOT);

        // Set stored in the pack's custom data
        CustomData comp = packItem.get(DataComponents.CUSTOM_DATA);
        if (comp != null) {
            CompoundTag tag = comp.copyTag().getCompound("pokemon_pack").orElse(null);
            if (tag != null) {
                String set = tag.getString("set").orElse("");
                // Trimmed and lowercased like the name-based results.
                if (!set.isBlank()) return set.trim().toLowerCase(Locale.ROOT);
            }
        }

        // Fallback: let MTG core detect the set
        try {
            // Any error from the core, including linkage errors, is swallowed. The core's result
            // is returned without lowercasing.
            String mtgDetected = PackGenerator.detectPackSetPublic(packItem);
            if (mtgDetected != null && !mtgDetected.isBlank()) return mtgDetected;
        } catch (Throwable ignored) {
        }

        // null means no set was found and is passed on to the generator as is.
        return null;
    }
}

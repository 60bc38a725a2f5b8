// Stand-in for the core card mod's CardStackBuilders: names a card stack in its rarity's colour.
package com.welratec.mtgcard.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class CardStackBuilders {
    public static void applyColoredNameIfUnset(ItemStack stack, String name, String rarity) {
        if (stack.getCustomName() != null) return;
        String colour = switch (rarity) {
            case "uncommon" -> "§a";
            case "rare" -> "§6";
            default -> "§f";
        };
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(colour + name));
    }

    private CardStackBuilders() {
    }
}

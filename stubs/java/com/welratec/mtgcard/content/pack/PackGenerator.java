// Stand-in for the core card mod's PackGenerator: finds the set a core pack was made for.
package com.welratec.mtgcard.content.pack;

import com.welratec.mtgcard.util.StackData;

import net.minecraft.world.item.ItemStack;

public final class PackGenerator {
    public static String detectPackSetPublic(ItemStack pack) {
        return StackData.readCustom(pack).getCompound("mtg_pack").flatMap(tag -> tag.getString("set")).orElse(null);
    }

    private PackGenerator() {
    }
}

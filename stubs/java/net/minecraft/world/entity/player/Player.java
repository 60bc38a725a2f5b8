// Stand-in for Minecraft's Player: any player, on either side.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    public abstract ItemStack getItemInHand(InteractionHand hand);
}

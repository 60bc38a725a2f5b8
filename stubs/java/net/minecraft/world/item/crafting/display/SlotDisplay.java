// Stand-in for Minecraft's SlotDisplay: what a recipe viewer shows in one slot.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.Item;

public interface SlotDisplay {
    record ItemSlotDisplay(Item item) implements SlotDisplay {
    }
}

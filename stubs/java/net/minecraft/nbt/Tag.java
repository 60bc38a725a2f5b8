// Stand-in for Minecraft's Tag: one value of item stack NBT data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

// Stand-in for Minecraft's RegistryFriendlyByteBuf: a network buffer, here a queue of the values
// written to it, read back in the same order.
package net.minecraft.network;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final ArrayDeque<Object> values = new ArrayDeque<>();

    public void writeBlockPos(BlockPos pos) {
        values.add(pos);
    }

    public BlockPos readBlockPos() {
        return (BlockPos) values.remove();
    }

    public void writeVarInt(int value) {
        values.add(value);
    }

    public int readVarInt() {
        return (Integer) values.remove();
    }

    public void writeValue(Object value) {
        values.add(value);
    }

    public Object readValue() {
        return values.remove();
    }
}

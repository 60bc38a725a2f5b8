// Stand-in for Minecraft's CompoundTag: named NBT values, read back through Optional getters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    /**
     * Typed puts store plain Java objects, so getString misses a StringTag stored with put, which
     * Minecraft finds.
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key, CompoundTag.class);
    }

    public Optional<ListTag> getList(String key) {
        return get(key, ListTag.class);
    }

    public Optional<String> getString(String key) {
        return get(key, String.class);
    }

    /**
     * Only a value from putInt is found, while Minecraft's getInt also converts other numeric
     * tags.
     */
    public Optional<Integer> getInt(String key) {
        return get(key, Integer.class);
    }

    public Optional<Double> getDouble(String key) {
        return get(key, Double.class);
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }
}

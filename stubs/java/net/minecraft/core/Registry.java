// Stand-in for Minecraft's Registry: ids mapped to the values registered under them.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> entries = new ConcurrentHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // As in the game, an id can be registered once only.
        if (registry.entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        return value;
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }
}

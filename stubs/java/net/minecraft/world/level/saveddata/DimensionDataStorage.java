// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one instance per type, in memory.
package net.minecraft.world.level.saveddata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> data = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) data.computeIfAbsent(type.id(), id -> type.constructor().get());
    }
}

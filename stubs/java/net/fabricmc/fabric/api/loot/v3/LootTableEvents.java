// Stand-in for Fabric API's LootTableEvents: the event the host fires as each loot table is built.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = new Event<>(listeners -> (key, tableBuilder, source, registries) -> {
        for (Modify listener : listeners) listener.modifyLootTable(key, tableBuilder, source, registries);
    });

    public interface Modify {
        // The table's source and the registry lookup are not used by this mod, so they stay untyped.
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, Object source, Object registries);
    }

    private LootTableEvents() {
    }
}

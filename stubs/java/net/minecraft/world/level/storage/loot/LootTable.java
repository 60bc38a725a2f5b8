// Stand-in for Minecraft's LootTable: the pools a loot table rolls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub's table only collects pools and never generates loot from them.
 */
public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<LootPool> pools() {
        return pools;
    }

    public static class Builder {
        private final LootTable table = new LootTable();

        public Builder withPool(LootPool.Builder pool) {
            table.addPool(pool.build());
            return this;
        }

        public LootTable build() {
            return table;
        }
    }
}

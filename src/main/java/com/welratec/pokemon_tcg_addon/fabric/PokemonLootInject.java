/*
 * On Fabric, adds a pack drop to every vanilla chest loot table as each table is loaded.
 */
package com.welratec.pokemon_tcg_addon.fabric;

import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

/**
 * Injects pokemon_pack items into vanilla loot tables.
 */
public final class PokemonLootInject {

    /**
     * Chance that the added pool rolls at all: 0.025 means about one chest in 40 gets a pack.
     */
    private static final float PACK_CHANCE = 0.025f;

    public static void init() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            Identifier id = key.identifier();
            // Only ids such as minecraft:chests/simple_dungeon pass. Other namespaces and vanilla
            // tables outside chests/ are left unchanged.
            if (!"minecraft".equals(id.getNamespace())) return;
            if (!id.getPath().startsWith("chests/")) return;

            tableBuilder.withPool(LootPool.lootPool()
                    .when(LootItemRandomChanceCondition.randomChance(PACK_CHANCE))
                    .add(LootItem.lootTableItem(PokemonItems.POKEMON_PACK)));
        });
    }

    private PokemonLootInject() {
    }
}

/*
 * Injects an extra pool into every vanilla chest loot table that yields one pokemon pack with a
 * 2.5% chance each time the table is rolled. init must run once at startup, before loot tables
 * load; each extra call registers another listener and adds another pool.
 */
package com.welratec.pokemon_tcg_addon.loot;

import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;

public final class PokemonLootInject {

    // Change this to adjust rarity (0.025 = 2.5%).
    private static final float PACK_CHANCE = 0.025f;

    private PokemonLootInject() {
    }

    public static void init() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            // Only touch vanilla chest loot tables.
            final Identifier id = key.identifier();
            // Modded tables and vanilla non-chest tables, such as entity or block drops, are left
            // unchanged.
            if (!"minecraft".equals(id.getNamespace())) return;
            if (!id.getPath().startsWith("chests/")) return;

            // Existing pools are kept, and this pool rolls once by default, so a chest gets at
            // most one pack from it.
            tableBuilder.withPool(
                    LootPool.lootPool()
                            .when(LootItemRandomChanceCondition.randomChance(PACK_CHANCE))
                            .add(LootItem.lootTableItem(PokemonItems.POKEMON_PACK))
            );
        });
    }
}

package com.welratec.pokemon_tcg_addon.loot;

import com.welratec.pokemon_tcg_addon.item.PokemonItems;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/**
 * NeoForge's side of PokemonLootInject: the same pack pool, added as each vanilla chest table loads.
 */
public final class NeoForgePokemonLootInject {

    // 0.025 = 2.5%, as on Fabric.
    private static final float PACK_CHANCE = 0.025f;

    private NeoForgePokemonLootInject() {
    }

    public static void onLootTableLoad(LootTableLoadEvent event) {
        Identifier id = event.getName();
        // Only vanilla chest tables are changed; other namespaces and non-chest paths are left alone.
        if (!"minecraft".equals(id.getNamespace())) return;
        if (!id.getPath().startsWith("chests/")) return;

        // A separate pool, so the table's own pools stay untouched.
        event.getTable().addPool(LootPool.lootPool()
                .when(LootItemRandomChanceCondition.randomChance(PACK_CHANCE))
                .add(LootItem.lootTableItem(PokemonItems.POKEMON_PACK))
                .build());
    }
}

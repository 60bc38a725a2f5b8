/*
 * Starts the Fabric side and checks what it registers: the mod's core entries, the pack pool that
 * Fabric's loot table event adds to vanilla chest tables, the JEI plugin's recipe display and the
 * pack crafting recipe. The entrypoints JSON returned by the start is kept so the JEI plugin can
 * be created from the class name it lists. The recipe tests build a 3x3 crafting grid with a
 * bundle in the middle and a chosen number of paper around it.
 */
package com.welratec.pokemon_tcg_addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welratec.pokemon_tcg_addon.item.PokemonItems;
import com.welratec.pokemon_tcg_addon.recipe.PokemonPackRecipe;
import com.welratec.pokemon_tcg_addon.recipe.PokemonRecipes;

import host.StartExample;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FabricStartTest {
    /**
     * The pool each vanilla chest table should gain: a 2.5% chance of one pack, the same chance as
     * on NeoForge; the test compares it with equals.
     */
    static final LootPool PACK_POOL = new LootPool(List.of(LootItemRandomChanceCondition.randomChance(0.025f)),
            List.of(LootItem.lootTableItem(PokemonItems.POKEMON_PACK)));

    /**
     * Set once by start and read by the JEI test for its plugin class name.
     */
    static JsonObject entrypoints;

    @BeforeAll
    static void start() throws Exception {
        entrypoints = TestGame.start("fabric");
    }

    @Test
    void startRegistersTheModAndItsCoreEntries() {
        TestGame.assertStarted();
    }

    @Test
    void onlyVanillaChestTablesGetThePackPool() {
        // Only a table in the "minecraft" namespace whose path starts with "chests/" gets the
        // pool.
        assertEquals(List.of(PACK_POOL), pools("minecraft", "chests/simple_dungeon"));
        assertEquals(List.of(), pools("minecraft", "entities/zombie"));
        // The path alone isn't enough; another namespace is left alone.
        assertEquals(List.of(), pools("othermod", "chests/x"));
    }

    private static List<LootPool> pools(String namespace, String path) {
        // An empty builder, so any pool it holds afterwards was added by the event.
        LootTable.Builder table = new LootTable.Builder();
        // The modify event is fired the way the loader fires it, with no source or registries.
        LootTableEvents.MODIFY.invoker().modifyLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(namespace, path)), table, null, null);
        return table.build().pools();
    }

    @Test
    void jeiPluginShowsPaperAroundABundleGivingAPack() throws Exception {
        // The plugin class comes from the first jei_mod_plugin entrypoint.
        IModPlugin plugin = (IModPlugin) StartExample.create(entrypoints.getAsJsonArray("jei_mod_plugin").get(0).getAsString());
        IRecipeRegistration registration = new IRecipeRegistration();
        plugin.registerRecipes(registration);

        // JEI shows one shaped recipe: paper on all eight sides of a yellow bundle, producing a
        // pack.
        assertEquals(List.of(new ShapedRecipe(CraftingBookCategory.MISC, List.of("###", "#B#", "###"),
                        Map.of('#', Ingredient.of(Items.PAPER), 'B', Ingredient.of(Items.YELLOW_BUNDLE)),
                        new SlotDisplay.ItemSlotDisplay(PokemonItems.POKEMON_PACK))),
                registration.getRecipes(RecipeTypes.CRAFTING).stream().map(holder -> holder.value()).toList());
    }

    @Test
    void paperAroundAYellowBundleCraftsAPackCarryingTheBundlesSet() throws Exception {
        JsonObject json;
        // The data file must name the custom recipe type, so crafting goes through
        // PokemonPackRecipe and not a plain shaped recipe.
        try (var reader = new InputStreamReader(getClass().getClassLoader()
                .getResourceAsStream("data/pokemon_tcg_addon/recipe/pokemon_pack.json"), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        assertEquals(PokemonRecipes.POKEMON_PACK_ID.toString(), json.get("type").getAsString());

        PokemonPackRecipe recipe = new PokemonPackRecipe();
        ItemStack bundle = new ItemStack(Items.YELLOW_BUNDLE);
        // An unnamed bundle gives a plain pack with no custom data.
        ItemStack pack = recipe.assemble(grid(bundle, 8));
        assertTrue(recipe.matches(grid(bundle, 8), null));
        assertTrue(pack.is(PokemonItems.POKEMON_PACK));
        assertNull(pack.get(DataComponents.CUSTOM_DATA));

        // Naming the bundle is how a set is chosen for the pack.
        bundle.set(DataComponents.CUSTOM_NAME, Component.literal("[reef1]"));
        ItemStack named = recipe.assemble(grid(bundle, 8));
        // The set code is stored in the pack's pokemon_pack data.
        assertEquals("reef1", TestGame.string(TestGame.tag(named, "pokemon_pack"), "set"));
        // The pack also keeps the bundle's name.
        assertEquals("[reef1]", named.getHoverName().getString());

        // With seven paper the recipe doesn't match, and assemble returns an empty stack.
        assertFalse(recipe.matches(grid(bundle, 7), null));
        assertTrue(recipe.assemble(grid(bundle, 7)).isEmpty());
    }

    // A 3x3 grid with the stack in the middle and the given number of paper around it.
    private static CraftingInput grid(ItemStack center, int paper) {
        // The eight ring slots start empty, and the first paper of them get paper.
        List<ItemStack> ring = new ArrayList<>(Collections.nCopies(8, ItemStack.EMPTY));
        for (int i = 0; i < paper; i++) ring.set(i, new ItemStack(Items.PAPER));
        // Inserting at index 4 places the center in the middle of a 9-slot row-major grid; with
        // seven paper the last slot, bottom right, stays empty.
        ring.add(4, center);
        return new CraftingInput(3, 3, ring);
    }
}

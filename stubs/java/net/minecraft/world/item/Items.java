// Stand-in for Minecraft's Items: the vanilla items this mod uses, registered on class load.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");
    public static final Item BUNDLE = register("bundle");
    public static final Item YELLOW_BUNDLE = register("yellow_bundle");

    private static Item register(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }

    // Called by BuiltInRegistries so that its first use loads this class.
    public static void bootstrap() {
    }

    private Items() {
    }
}

// Stand-in for Minecraft's Item: an item type with its registry id.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final ResourceKey<Item> key;

    /**
     * Without setId the key stays null and only getDescriptionId fails, while Minecraft's
     * constructor throws at once.
     */
    public Item(Properties properties) {
        this.key = properties.key;
    }

    /**
     * Always PASS, ignoring any consumable or equippable data the game acts on.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * Keeps any slash in the path, which Minecraft turns into a dot.
     */
    public String getDescriptionId() {
        Identifier id = key.identifier();
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public static class Properties {
        private ResourceKey<Item> key;

        public Properties setId(ResourceKey<Item> key) {
            this.key = key;
            return this;
        }
    }
}

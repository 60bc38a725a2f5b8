// Stand-in for Minecraft's ServerPlayer: a player on the server, with an inventory and the system
// messages sent to it.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    /**
     * Fixed to the inventory menu, while the game switches it when a container opens.
     */
    public final AbstractContainerMenu containerMenu = inventoryMenu;
    private final ServerLevel level;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final List<Component> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        this.level = level;
        this.name = name;
    }

    public ServerLevel level() {
        return level;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    // Players here play in survival.
    public boolean isCreative() {
        return false;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(hand == InteractionHand.OFF_HAND ? 40 : inventory.getSelectedSlot());
    }

    /**
     * Adds the stack at the origin even when empty, while the game spawns it at the player's eyes,
     * throws it and returns null for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        ItemEntity entity = new ItemEntity(level, 0, 0, 0, stack);
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * No sound is played in this stub.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * The overlay flag is ignored, while the game shows such a message above the hotbar.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    public List<Component> getMessages() {
        return messages;
    }
}

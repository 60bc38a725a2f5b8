// Stand-in for Minecraft's AbstractContainerMenu: an open menu. With no client attached, there is
// nothing to send changes to.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}

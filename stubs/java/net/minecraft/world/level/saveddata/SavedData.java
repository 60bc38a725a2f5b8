// Stand-in for Minecraft's SavedData: world data kept by the level's data storage. This stand-in
// keeps it in memory only, so marking it changed saves nothing.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    public void setDirty() {
    }
}

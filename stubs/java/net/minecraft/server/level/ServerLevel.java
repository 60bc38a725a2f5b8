// Stand-in for Minecraft's ServerLevel: a server's level with its saved data and dropped items.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final List<ItemEntity> itemEntities = new CopyOnWriteArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * Keeps every entity given, duplicates too, and returns true, while Minecraft refuses a
     * duplicate with false.
     */
    public boolean addFreshEntity(ItemEntity entity) {
        return itemEntities.add(entity);
    }

    public List<ItemEntity> getItemEntities() {
        return itemEntities;
    }
}

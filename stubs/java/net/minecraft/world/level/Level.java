// Stand-in for Minecraft's Level: a world dimension. This stand-in has server levels only.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    public boolean isClientSide() {
        return false;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public abstract MinecraftServer getServer();
}

// Stand-in for the core card mod's ModPayloads: the pack-opening progress sent to each player,
// kept as the last value per player.
package com.welratec.mtgcard.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class ModPayloads {
    private static final Map<ServerPlayer, Integer> UNPACK_PROGRESS = new ConcurrentHashMap<>();

    public static void sendUnpackProgress(ServerPlayer player, int percent) {
        UNPACK_PROGRESS.put(player, percent);
    }

    public static void clearUnpackProgress(ServerPlayer player) {
        UNPACK_PROGRESS.remove(player);
    }

    public static Integer lastUnpackProgress(ServerPlayer player) {
        return UNPACK_PROGRESS.get(player);
    }

    private ModPayloads() {
    }
}

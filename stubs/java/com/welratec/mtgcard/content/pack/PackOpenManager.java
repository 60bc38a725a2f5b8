// Stand-in for the core card mod's PackOpenManager: one pack opening at a time per player, with the
// pack to refund and a cancelled flag.
package com.welratec.mtgcard.content.pack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PackOpenManager {
    private static final Map<ServerPlayer, Active> ACTIVE = new ConcurrentHashMap<>();

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.containsKey(player);
    }

    public static boolean tryStart(ServerPlayer player, String packUid, ItemStack refundPackOne, int returnSlot) {
        return ACTIVE.putIfAbsent(player, new Active(refundPackOne)) == null;
    }

    public static Active get(ServerPlayer player) {
        return ACTIVE.get(player);
    }

    public static void finish(ServerPlayer player) {
        ACTIVE.remove(player);
    }

    public static final class Active {
        public final ItemStack refundPackOne;
        public volatile boolean cancelled;

        private Active(ItemStack refundPackOne) {
            this.refundPackOne = refundPackOne;
        }
    }

    private PackOpenManager() {
    }
}

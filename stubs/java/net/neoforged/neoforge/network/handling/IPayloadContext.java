// Stand-in for NeoForge's IPayloadContext: the receiving side's player, and its main thread for
// the handler's work.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.Executor;

import net.minecraft.world.entity.player.Player;

public record IPayloadContext(Player player, Executor mainThread) {
    public void enqueueWork(Runnable task) {
        mainThread.execute(task);
    }
}

// Stand-in for NeoForge's PacketDistributor, in one JVM: a payload sent to a player reaches the
// client handler registered for its type, on the client's thread.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        PayloadRegistrar.deliver(payload, new IPayloadContext(client.player, client::execute));
    }

    private PacketDistributor() {
    }
}

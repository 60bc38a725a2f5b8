// Stand-in for NeoForge's ClientPacketDistributor, in one JVM: a payload sent to the server reaches
// the server handler for its type, with the local player as sender and the server thread for its work.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().player;
        PayloadRegistrar.deliver(payload, new IPayloadContext(player, player.level().getServer()::execute));
    }

    private ClientPacketDistributor() {
    }
}

// Stand-in for NeoForge's packet distributor: the payload goes through its codec to the local client's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    @SuppressWarnings("unchecked")
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.TO_CLIENT.get(payload.type());
        var client = Minecraft.getInstance().player;
        // Only the local client's player gets it handled, at once with an empty context; NeoForge
        // sends it to that player's client.
        if (registration == null || client == null || client.connection.player != player) return;
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), new IPayloadContext() {});
    }
}

// Stand-in for Minecraft's server-side connection of a player: shows what the packets carry.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    /** Nur Stand-in: alle gesendeten Pakete. */
    public final List<Packet<?>> sent = new ArrayList<>();
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        // Nothing goes over a network here, unlike Minecraft's listener, which hands each packet
        // to the player's connection.
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket title) player.show("title", title.text().getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) player.show("subtitle", subtitle.text().getString());
        if (packet instanceof ClientboundCustomPayloadPacket custom) player.show("payload", custom.payload().type().id().toString());
    }
}

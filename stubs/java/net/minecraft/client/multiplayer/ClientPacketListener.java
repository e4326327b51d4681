// Stand-in for Minecraft's client connection: a command runs on the server as this client's player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    /** Nur Stand-in: die Server-Seite dieses Clients. */
    public final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public void sendCommand(String command) {
        // Runs at once on the server; the real client sends a packet instead.
        player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}

// Stand-in for Minecraft's server-side player: everything it is sent is printed as "[name] kind: text".
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Nur Stand-in: alles, was der Spieler gezeigt bekam, als "art: text". */
    public final List<String> received = new ArrayList<>();
    private final MinecraftServer server;
    private final int permissionLevel;
    private final ServerStatsCounter stats = new ServerStatsCounter();

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getName().getString(), permissionLevel);
    }

    public void sendSystemMessage(Component message) {
        // No packet reaches connection.sent here; Minecraft sends these as system chat packets.
        show("chat", message.getString());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        show(actionBar ? "actionbar" : "chat", message.getString());
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Source, volume and pitch are ignored and no sound packet is sent, unlike Minecraft.
        show("sound", sound.location().toString());
    }

    /** Nur Stand-in: gibt aus, was der Spieler sieht oder hört. */
    public void show(String kind, String text) {
        String line = kind + ": " + text.replaceAll("§.", "");
        received.add(line);
        System.out.println("[" + getName().getString() + "] " + line);
    }
}

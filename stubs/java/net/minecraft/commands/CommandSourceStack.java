// Stand-in for Minecraft's command source: a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("Dieser Befehl ist nur für Spieler.");
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; Minecraft also relays the message to operators when
        // it is true.
        answer("answer", message.get());
    }

    public void sendFailure(Component message) {
        answer("failure", message);
    }

    private void answer(String kind, Component message) {
        if (player != null) player.show(kind, message.getString());
        else System.out.println("[" + name + "] " + kind + ": " + message.getString().replaceAll("§.", ""));
    }
}

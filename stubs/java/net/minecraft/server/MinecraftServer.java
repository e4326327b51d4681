// Stand-in for the Minecraft server: players, commands, a tick counter and its task queue.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, "Server", 4);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tell(TickTask task) {
        tasks.add(task);
    }

    /** Nur Stand-in: ein Tick — fällige Tasks, Spielzeit, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        List<TickTask> due = tasks.stream().filter(t -> t.getTick() <= tickCount).toList();
        tasks.removeAll(due);
        due.forEach(TickTask::run);
        var playTime = Stats.CUSTOM.get(Stats.PLAY_TIME);
        for (ServerPlayer player : playerList.getPlayers()) {
            player.getStats().setValue(player, playTime, player.getStats().getValue(playTime) + 1);
        }
        // Only the Post event is posted here; NeoForge also posts ServerTickEvent.Pre at the start
        // of each tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}

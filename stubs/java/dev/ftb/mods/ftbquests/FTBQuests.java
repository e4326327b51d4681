// Replacement for FTB Quests: the mod entry; loads the quest book at server start and registers /ftbquests.
package dev.ftb.mods.ftbquests;

import com.mojang.brigadier.context.CommandContext;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import java.util.List;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;

public class FTBQuests {
    public FTBQuests(IEventBus modBus) {
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        ServerQuestFile.INSTANCE.load();
    }

    /** /ftbquests change_progress <@a|Spieler> reset|complete <Kapitel- oder Quest-ID>; /ftbquests reload */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ftbquests").requires(s -> s.hasPermission(2))
            .then(Commands.literal("change_progress").then(Commands.argument("target", word())
                .then(Commands.literal("reset").then(Commands.argument("id", word())
                    .executes(ctx -> changeProgress(ctx, false))))
                .then(Commands.literal("complete").then(Commands.argument("id", word())
                    .executes(ctx -> changeProgress(ctx, true))))))
            .then(Commands.literal("reload").executes(ctx -> {
                ServerQuestFile.INSTANCE.load();
                ctx.getSource().sendSuccess(() -> Component.literal("§aQuest-Buch geladen."), true);
                return 1;
            })));
    }

    /** complete holt auch die Belohnungen ab und führt deren Befehle von der Konsole aus. */
    private static int changeProgress(CommandContext<CommandSourceStack> ctx, boolean complete) {
        var source = ctx.getSource();
        var server = source.getServer();
        String id = getString(ctx, "id"), target = getString(ctx, "target");
        var quests = id.matches("[0-9A-Fa-f]{1,16}")
            ? ServerQuestFile.INSTANCE.getQuests(Long.parseUnsignedLong(id, 16)) : null;
        var named = server.getPlayerList().getPlayerByName(target);
        // Only the literal @a or an exact online player name is accepted, unlike FTB Quests, whose
        // target argument takes entity selectors.
        var players = target.equals("@a") ? server.getPlayerList().getPlayers()
            : named != null ? List.of(named) : null;
        if (quests == null || players == null) {
            source.sendFailure(Component.literal("§cUnbekannt: " + (quests == null ? id : target)));
            return 0;
        }
        for (var player : players) {
            var data = ServerQuestFile.INSTANCE.getOrCreateTeamData(player.getUUID());
            for (var quest : quests) {
                quest.getTasks().forEach(complete ? data::completeTask : data::resetProgress);
                for (var reward : quest.getRewards()) {
                    if (!complete) data.deleteReward(reward);
                    else if (data.claimReward(reward) && reward.command != null) {
                        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                            reward.command.replace("{p}", player.getName().getString()));
                    }
                }
            }
        }
        String text = (complete ? "§aAbgeschlossen: " : "§aZurückgesetzt: ") + id + " (" + players.size() + " Spieler)";
        source.sendSuccess(() -> Component.literal(text), true);
        return players.size();
    }
}

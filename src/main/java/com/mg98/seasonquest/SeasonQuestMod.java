/*
 * Connects the mod to NeoForge. Common setup loads the config and registers the "season-quest"
 * webhook source. Server start loads season state, the season registry and the rotation state, in
 * that order, and then checks that they agree. Commands are registered when the server asks for
 * them. A player's chapter visibility is applied one second after they log in.
 * SeasonState.currentWeek and RotationState.running are static state shared between startup, the
 * join task and the command classes.
 */
package com.mg98.seasonquest;

import com.mg98.seasonquest.commands.SeasonDebugCommand;
import com.mg98.seasonquest.commands.SeasonGuiCommand;
import com.mg98.seasonquest.commands.SeasonXpCommand;
import com.mg98.seasonquest.config.SeasonConfig;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.ftb.SeasonChapterVisibility;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.network.SeasonNetworking;
import com.mg98.seasonquest.rotation.AutoRotationTimer;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.webhook.registry.WebhookRegistry;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

// initialize mod entrypoint
// register events
// register networking
@Mod("seasonquestbymg98")
public class SeasonQuestMod {

    public SeasonQuestMod(IEventBus modEventBus) {
        // Setup and networking registration go on the mod bus; the game-event handlers below go on
        // NeoForge.EVENT_BUS.
        modEventBus.addListener(this::setup);
        modEventBus.addListener(SeasonNetworking::register);
        // Registering an instance subscribes this object's @SubscribeEvent instance methods.
        // Registering AutoRotationTimer.class only picks up that class's static handlers.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(AutoRotationTimer.class);

        Log.ok("Season Quest Mod geladen!");
    }

    private void setup(final FMLCommonSetupEvent event) {
        SeasonConfig.load();
        WebhookRegistry.register("season-quest");
        Log.ok("Config geladen, Webhook-Quelle 'season-quest' registriert.");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // All three loads must run before the consistency check below, because it reads
        // RotationState.running and SeasonState.currentWeek.
        SeasonState.load(event.getServer());
        SeasonRegistry.load();
        RotationState.load();

        // Konsistenz-Check: Wenn der Zyklus nicht läuft,
        // currentWeek auf 0 zurücksetzen und speichern.
        if (!RotationState.running && SeasonState.currentWeek > 0) {
            SeasonState.currentWeek = 0;
            // The corrected week is written back at once, so the saved state and the in-memory
            // state agree.
            SeasonState.save(event.getServer());
            Log.ok("Konsistenz-Check: Zyklus gestoppt → SeasonState.currentWeek auf 0 zurückgesetzt.");
        }

        Log.ok("Server gestartet — State, Season-Registry & Rotation-State geladen.");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        Log.ok("Server stoppt.");
    }

    // register commands
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SeasonGuiCommand.register(event.getDispatcher());
        SeasonXpCommand.register(event.getDispatcher());
        SeasonDebugCommand.register(event.getDispatcher());
        Log.ok("Commands registriert.");
    }

    /**
     * Beim Spielerjoin die Kapitel-Sichtbarkeit für die aktuelle Saison
     * verzögert anwenden (0, wenn die Rotation nicht läuft).
     */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The event can carry a non-server player entity. Only ServerPlayer has the server and
        // connection the delayed task needs.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 20 TP entsprechen ~1 Sekunde
        player.getServer().tell(new TickTask(player.getServer().getTickCount() + 20, () -> {
            // The task runs 20 ticks after login, which is the tick count at join plus 20.
            SeasonChapterVisibility.updateVisibility(player);
            // A stopped rotation forces season 0 even if currentWeek is set. For example,
            // running=false with currentWeek=3 applies 0, and running=true with currentWeek=3
            // applies 3.
            int effectiveSeason = RotationState.running ? SeasonState.currentWeek : 0;
            FtbSeasonIntegration.applyVisibilityOnJoin(player.getServer(), effectiveSeason);
        }));
    }
}

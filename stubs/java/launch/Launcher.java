// Launcher stand-in: does the game's part for one mod — loads it with FTB Quests, starts the server, ticks it and reads console lines.
package launch;

import dev.ftb.mods.ftbquests.FTBQuests;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class Launcher {
    public final MinecraftServer server = new MinecraftServer();

    /** Lädt die Mod (Name der @Mod-Klasse) neben FTB Quests und startet den Server. */
    public static Launcher start(String modClassName) throws Exception {
        Class<?> modClass = Class.forName(modClassName);
        Component.loadLanguage(modClass.getAnnotation(Mod.class).value());
        IEventBus modBus = new EventBus();
        new FTBQuests(modBus);
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        Path classes = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = classes.relativize(file).toString().replace(".class", "").replace('/', '.');
                Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                if (!type.isAnnotationPresent(EventBusSubscriber.class)) continue;
                // Every class with @EventBusSubscriber goes on both the mod bus and the game bus,
                // whatever bus or dist it names; NeoForge registers each one only on the bus and
                // side that its annotation selects.
                modBus.register(type);
                NeoForge.EVENT_BUS.register(type);
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        Launcher launcher = new Launcher();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(launcher.server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(launcher.server));
        return launcher;
    }

    public void tick() {
        server.tickServer();
        // One client tick follows each server tick on the same thread; in the game the client and
        // the integrated server tick on separate threads.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Ein Spieler meldet sich an; der erste ist der lokale Client. */
    public ServerPlayer join(String name, int permissionLevel, int playtimeHours) {
        ServerPlayer player = new ServerPlayer(server, name, permissionLevel);
        player.getStats().setValue(player, Stats.CUSTOM.get(Stats.PLAY_TIME), playtimeHours * 3600 * 20);
        server.getPlayerList().getPlayers().add(player);
        if (Minecraft.getInstance().player == null) Minecraft.getInstance().connect(player);
        player.show("join", "Level " + permissionLevel + ", " + playtimeHours + "h Spielzeit");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Eine Konsolenzeile (ausser wait und stop, die main behandelt). */
    public void handle(String line) throws Exception {
        String[] words = line.trim().split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" +");
        Minecraft client = Minecraft.getInstance();
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
            case "key" -> client.pressKey(Character.toUpperCase(rest.charAt(0)));
            case "click" -> client.click(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
            case "type" -> client.type(rest);
            case "esc" -> client.pressKey(256);
            case "screenshot" -> client.screenshot(Path.of(rest));
            default -> {
                if (line.trim().startsWith("/")) {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
                    return;
                }
                ServerPlayer player = server.getPlayerList().getPlayerByName(words[0]);
                if (player == null || !rest.startsWith("/")) {
                    System.out.println("Unbekannte Zeile: " + line);
                    return;
                }
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Launcher launcher = start(args[0]);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("wait ")) Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                    else lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    NeoForge.EVENT_BUS.post(new ServerStoppingEvent(launcher.server));
                    return;
                }
                try {
                    launcher.handle(line);
                } catch (Exception e) {
                    System.out.println("Zeile nicht verstanden: " + line + " (" + e + ")");
                }
            }
            launcher.tick();
            nextTick += 50_000_000L;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }
}

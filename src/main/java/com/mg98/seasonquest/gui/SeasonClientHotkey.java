package com.mg98.seasonquest.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client-seitiger Hotkey fuer die Season-GUI.
 *
 * <p>Registriert im {@link Dist#CLIENT} einen Tastenbind fuer {@code key.seasonquestbymg98.open_season_gui}
 * und schickt bei Druck {@code /season} per {@link net.minecraft.client.multiplayer.ClientPacketListener#sendCommand(String)}
 * an den Server.</p>
 *
 * <p>Standard-Hotkey <b>[Y]</b>, im Optionen-Menü unter der SeasonQuest-Kategorie umbelegbar.</p>
 */
@EventBusSubscriber(value = Dist.CLIENT)
public class SeasonClientHotkey {

    /**
     * Default key is Y as a keyboard keycode (KEYSYM); both strings are translation keys for the
     * bind and its category in the options menu.
     */
    public static final KeyMapping OPEN_SEASON_GUI = new KeyMapping(
        "key.seasonquestbymg98.open_season_gui",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_Y,
        "key.categories.seasonquestbymg98"
    );

    @SubscribeEvent
    public static void registerKeyMapping(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SEASON_GUI);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Only one queued press is consumed per tick, so several quick presses send the command
        // once per tick over the following ticks.
        if (OPEN_SEASON_GUI.consumeClick()) {
            // The command is passed without a leading slash, as sendCommand expects.
            sendCommand("season");
        }
    }

    /**
     * Hilfsfunktion: schickt einen Befehl an den Server, sofern ein Spieler verbunden ist.
     */
    private static void sendCommand(String command) {
        // Without a player (no world joined), the press has already been consumed by consumeClick
        // and is dropped.
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance()
                .player.connection.sendCommand(command);
        }
    }
}

/*
 * Parses season data from the server on the client thread, using execute, and shows it in the
 * season screen.
 */
package com.mg98.seasonquest.gui;

import com.mg98.seasonquest.network.SeasonNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client-seitige Payload-Handler.
 * Aktualisiert die offene GUI wenn Daten reinkommen.
 * Oeffnet die GUI wenn forceOpen=true.
 */
public class SeasonGuiClientHandler {

    public static void handleSync(SeasonNetworking.SyncDataPayload payload) {
        Minecraft.getInstance().execute(() -> {
            SeasonGuiData data = SeasonGuiData.fromJson(payload.json());
            Screen current = Minecraft.getInstance().screen;

            // An already open season screen is always refreshed in place; otherwise the data is
            // shown only when forceOpen is set, and is dropped if it is not.
            if (current instanceof SeasonGuiScreen) {
                ((SeasonGuiScreen) current).updateData(data);
            } else if (payload.forceOpen()) {
                Minecraft.getInstance().setScreen(new SeasonGuiScreen(data));
            }
        });
    }
}

package com.mg98.seasonquest.network;

import com.mg98.seasonquest.gui.SeasonGuiClientHandler;
import com.mg98.seasonquest.gui.SeasonGuiManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Netzwerk der Season-GUI: Server → Client Sync der GUI-Daten als JSON. */
public class SeasonNetworking {

    /**
     * GUI-Daten für einen Spieler.
     *
     * @param json      Daten aus {@link SeasonGuiManager#buildSyncJson(ServerPlayer)}
     * @param forceOpen true = GUI öffnen, false = nur eine offene GUI aktualisieren
     */
    public record SyncDataPayload(String json, boolean forceOpen) implements CustomPacketPayload {

        public static final Type<SyncDataPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "sync_data"));

        public static final StreamCodec<ByteBuf, SyncDataPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SyncDataPayload::json,
            ByteBufCodecs.BOOL, SyncDataPayload::forceOpen,
            SyncDataPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(SyncDataPayload.TYPE, SyncDataPayload.STREAM_CODEC,
            (payload, context) -> SeasonGuiClientHandler.handleSync(payload));
    }

    /** Schickt dem Spieler seine aktuellen GUI-Daten. */
    public static void sendSync(ServerPlayer player, boolean forceOpen) {
        PacketDistributor.sendToPlayer(player, new SyncDataPayload(SeasonGuiManager.buildSyncJson(player), forceOpen));
    }

    /** Aktualisiert die GUI aller Spieler, die sie gerade offen haben. */
    public static void resyncOpenGuis(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (SeasonGuiManager.isGuiOpen(player.getUUID())) sendSync(player, false);
        }
    }
}

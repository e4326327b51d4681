// Stand-in for Minecraft's player entity: name, offline-mode UUID and NeoForge's persistent data.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class Player {
    private final String name;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();

    protected Player(String name) {
        this.name = name;
        // Always the offline-mode UUID here; Minecraft takes the UUID from the player's game
        // profile.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}

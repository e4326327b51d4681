// Stand-in for Minecraft's NBT compound: a map of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public int getInt(String key) {
        // Only putInt values count; Minecraft also reads other number tags, booleans included.
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }
}

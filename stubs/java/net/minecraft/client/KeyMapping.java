// Stand-in for Minecraft's key binding: counts the presses of its key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final int keyCode;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Nur Stand-in: ein Druck auf die Taste. */
    public static void click(int keyCode) {
        for (KeyMapping k : ALL) if (k.keyCode == keyCode) k.clicks++;
    }
}

// Stand-in for Minecraft's input constants: the key type and the GLFW key codes the mod uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_Y = 89;

    /**
     * Only KEYSYM here; Minecraft's Type also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}

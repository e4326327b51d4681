// Stand-in for Minecraft's screen base class: size, input hooks and closing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    /**
     * The title is ignored here, unlike Minecraft, which stores it for getTitle.
     */
    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    /**
     * Empty here; Minecraft's Screen.render also draws the screen's widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    public boolean charTyped(char codePoint, int modifiers) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) onClose();
        return keyCode == 256;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}
}

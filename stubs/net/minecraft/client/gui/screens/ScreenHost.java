// Stand-in for Minecraft: the host's hand on the current screen: render a frame, mouse, keys, shift.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.lwjgl.glfw.GLFW;

public final class ScreenHost {
    private ScreenHost() {}

    public static GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        screen().render(g, mouseX, mouseY, 0);
        return g;
    }

    public static boolean click(double x, double y, int button) { return screen().mouseClicked(x, y, button); }

    public static boolean scroll(double x, double y, double amount) { return screen().mouseScrolled(x, y, 0, amount); }

    public static boolean pressKey(int keyCode) {
        return screen().keyPressed(keyCode, 0, Screen.shiftDown ? GLFW.GLFW_MOD_SHIFT : 0);
    }

    public static boolean type(char c) { return screen().charTyped(c, 0); }

    public static void holdShift(boolean down) { Screen.shiftDown = down; }

    private static Screen screen() { return Minecraft.getInstance().screen; }
}

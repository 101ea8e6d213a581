// Stand-in for Minecraft: a one-line text box; typing appends, backspace deletes the last character.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox {
    private final Font font;
    private int x;
    private int y;
    private final int width;
    private final int height;
    public boolean visible = true;
    private boolean focused;
    private boolean bordered = true;
    private int maxLength = 32;
    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isFocused() { return focused; }

    public boolean canConsumeInput() { return visible && focused; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int inset = bordered ? 4 : 0;
        g.drawString(font, value, x + inset, y + (height - 8) / 2, -1, true);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Only backspace is handled here, and it cuts the last character; Minecraft's box deletes at
     * the cursor and also handles cursor moves, selection, copy and paste.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /**
     * Appends at the end with no character filter, where Minecraft inserts at the cursor and drops
     * characters not allowed in chat.
     */
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }
}

// Stand-in for Minecraft: draws nothing; keeps the texts, items and tooltips of one frame, in order, where they land.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    public enum Kind { TEXT, ITEM, TOOLTIP }

    // One drawn thing: a text (tooltip lines joined by '\n') or an item, at its screen position.
    public record Drawn(Kind kind, String text, ItemStack item, int x, int y) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    /**
     * Draws nothing here, unlike Minecraft, which fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record(Kind.TEXT, text, ItemStack.EMPTY, x, y);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawString(font, text.text(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record(Kind.ITEM, null, stack, x, y);
    }

    /**
     * Recorded at the given point here, where Minecraft shifts a tooltip to the side of and above
     * the mouse and keeps it on screen.
     */
    public void renderTooltip(Font font, Component text, int x, int y) {
        record(Kind.TOOLTIP, text.getString(), ItemStack.EMPTY, x, y);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        record(Kind.TOOLTIP, String.join("\n", lines.stream().map(FormattedCharSequence::text).toList()), ItemStack.EMPTY, x, y);
    }

    private void record(Kind kind, String text, ItemStack item, int x, int y) {
        Vector3f at = pose.last().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(kind, text, item, Math.round(at.x), Math.round(at.y)));
    }
}

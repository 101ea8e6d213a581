/*
 * Opens a picker that lets the player pick one of a module's channels, drawn as a titled box over
 * a panel preview. init builds the layout: it picks the suggested channel, groups channel names
 * that read as a direction into a pad of up to three rows, and places every other channel in a
 * list below. render and hoveredChannel both read that layout through entries, with left and top
 * as the box origin. A click, a number key, an arrow key or Enter/Space calls choose, which sends
 * the chosen channel key to the server and closes the screen.
 */
package dev.lanvidor.client;

import dev.lanvidor.link.ChannelLabels;
import dev.lanvidor.link.ModuleIO;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.net.ChooseChannelPayload;
import dev.lanvidor.net.OpenChannelPickPayload;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Channel picker. Channels whose names read as a direction are laid out as a
 * pad; all other channels become a plain list in their original order.
 * Keys 1-9, the arrow keys and Enter/Space choose a channel.
 */
public class ChannelPickScreen extends Screen {

    private static final int W = 200;

    /**
     * Layout sizes in pixels: HEADER_H is the title bar, CELL_H and GAP size the pad cells, and
     * ROW_H is the step between list rows, which are drawn 20 high so a 2 px gap is left.
     */
    private static final int HEADER_H = 14;
    private static final int PAD = 8;
    private static final int CELL_H = 28;
    private static final int GAP = 4;
    private static final int ROW_H = 22;

    private static final int C_TITLE_BAR = 0xFFE4B762;
    private static final int C_TITLE_EDGE = 0xFF9A7432;
    private static final int C_TITLE_TEXT = 0xFF5A3210;
    private static final int C_BROWN = 0xFF45301B;
    private static final int C_BROWN_DARK = 0xFF2B1A0C;
    private static final int C_BROWN_LIGHT = 0xFF6E5438;
    private static final int C_INSET = 0xFF2E1D0E;
    private static final int C_GRAY = 0xFFC6C6C6;
    private static final int C_SLOT = 0xFF8B8B8B;
    private static final int C_BUTTON = 0xFF747474;
    private static final int C_BUTTON_HOVER = 0xFF9A9A9A;
    private static final int C_DARK = 0xFF373737;
    private static final int C_WHITE = 0xFFFFFFFF;
    private static final int C_LABEL = 0xFFD8BC97;
    private static final int C_FREE = 0xFF55D655;
    private static final int C_BUSY = 0xFFFFA83A;

    /**
     * Supplies the channel keys in order, the current link for each key, the frequency items, the
     * title icon, and the position and hand that are sent back on choosing.
     */
    private final OpenChannelPickPayload data;

    /**
     * One clickable channel. x and y are relative to the box's top-left corner, so they stay valid
     * when left and top change. dir is set only for pad entries.
     */
    private static final class Entry {

        final int channel;
        final boolean pad;
        int x;
        int y;
        int w;
        int h;
        Dir dir;

        Entry(int channel, boolean pad) {
            this.channel = channel;
            this.pad = pad;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private List<FormattedCharSequence> hintLines = List.of();
    private int left;
    private int top;
    private int panelH;
    private int boxH;
    /**
     * Index into data.channels(), not a channel key. It is used for the outline, for Enter/Space
     * and as the highlight when nothing is hovered.
     */
    private int suggested;

    public ChannelPickScreen(OpenChannelPickPayload data) {
        super(Component.translatable("gui.create_dashpanel.pick_channel.title"));
        this.data = data;
    }

    @Override
    protected void init() {
        hintLines = font.split(Component.translatable("gui.create_dashpanel.pick_channel.hint"), W - 20);

        // Matches drawPanel's steps: a 6 px top margin, 10 px per hint line, a 4 px gap, the 28 px
        // module strip and a 6 px bottom margin. For example, two hint lines give 6+20+4+28+6 =
        // 64.
        panelH = 6 + hintLines.size() * 10 + 4 + 28 + 6;

        // Suggest the first channel that has no frequency yet, else the first one
        suggested = 0;
        for (int i = 0; i < data.channels().size(); i++) {
            if (data.current().get(data.channels().get(i)).hasNoFrequency()) {
                suggested = i;
                break;
            }
        }

        // Maps each direction to the index of the first channel whose name reads as it. A later
        // channel with the same direction stays in the plain list.
        Map<Dir, Integer> pads = new EnumMap<>(Dir.class);
        for (int i = 0; i < data.channels().size(); i++) {
            Dir d = classify(ModuleIO.channelName(data.channels().get(i)));
            if (d != null && !pads.containsKey(d)) pads.put(d, i);
        }
        // With fewer than two directions the plain list is used instead of the pad
        if (pads.size() < 2) pads.clear();

        entries.clear();
        int y = HEADER_H + panelH + PAD;

        if (!pads.isEmpty()) {
            boolean up = pads.containsKey(Dir.UP);
            boolean down = pads.containsKey(Dir.DOWN);
            boolean mid = pads.containsKey(Dir.LEFT) || pads.containsKey(Dir.CENTER)
                || pads.containsKey(Dir.RIGHT);
            // Only the rows that have a direction in them take up space
            int rows = 0;
            // Rows are numbered only for those present. With only UP and DOWN, upRow=0, midRow=-1,
            // downRow=1 and rows=2, so no empty middle row is left.
            int upRow = up ? rows++ : -1;
            int midRow = mid ? rows++ : -1;
            int downRow = down ? rows++ : -1;
            int cellW = 58;
            // EnumMap iterates in Dir order (UP, LEFT, CENTER, RIGHT, DOWN), so pad entries come
            // before list entries and follow this order.
            for (var e : pads.entrySet()) {
                Entry en = new Entry(e.getValue(), true);
                en.dir = e.getKey();
                en.w = cellW;
                en.h = CELL_H;
                int col = switch (e.getKey()) {
                    case LEFT -> 0;
                    case RIGHT -> 2;
                    default -> 1;
                };
                int row = switch (e.getKey()) {
                    case UP -> upRow;
                    case DOWN -> downRow;
                    default -> midRow;
                };
                // The three columns sit at x = 8, 70 and 132, each 58 wide, so the right column
                // ends at 190, PAD short of W.
                en.x = PAD + col * (cellW + GAP);
                en.y = y + row * (CELL_H + GAP);
                entries.add(en);
            }
            y += rows * (CELL_H + GAP) + 2;
        }

        for (int i = 0; i < data.channels().size(); i++) {
            // Skips channels already placed on the pad. The remaining channels keep their original
            // order.
            if (pads.containsValue(i)) continue;
            Entry en = new Entry(i, false);
            en.x = PAD;
            en.y = y;
            en.w = W - PAD * 2;
            en.h = 20;
            entries.add(en);
            y += ROW_H;
        }

        // Leaves room below the last entry for the key-hint line that render draws at boxH - 11.
        // init rebuilds entries and recentres the box each time it runs.
        boxH = y + PAD + 12;
        left = (width - W) / 2;
        top = (height - boxH) / 2;
    }

    private enum Dir {

        UP, LEFT, CENTER, RIGHT, DOWN
    }

    /** Reads a pad direction out of a channel name, or null if it names none. */
    private static Dir classify(String name) {
        // Trimmed and lower-cased with Locale.ROOT, so " Up " and "UP" both give UP whatever the
        // system locale is.
        return switch (name.trim().toLowerCase(Locale.ROOT)) {
            case "top", "up", "forward" -> Dir.UP;
            case "bottom", "down", "back" -> Dir.DOWN;
            case "left" -> Dir.LEFT;
            case "right" -> Dir.RIGHT;
            case "trigger", "button", "middle", "center", "output", "press" -> Dir.CENTER;
            default -> null;
        };
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the picker is open.
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        int x = left;
        int y = top;

        g.fill(x - 1, y - 1, x + W + 1, y + boxH + 1, C_DARK);
        g.fill(x, y, x + W, y + boxH, C_GRAY);
        g.fill(x, y, x + W, y + HEADER_H, C_TITLE_BAR);
        g.fill(x, y + HEADER_H - 1, x + W, y + HEADER_H, C_TITLE_EDGE);

        // An empty icon falls back to the screen title. Otherwise the icon's name is used, cut to
        // W - 12 px and centred.
        Component t = data.icon().isEmpty() ? title : data.icon().getHoverName();
        String shown = font.plainSubstrByWidth(t.getString(), W - 12);
        g.drawString(font, shown, x + (W - font.width(shown)) / 2, y + 3, C_TITLE_TEXT, false);

        drawPanel(g, x, y + HEADER_H);

        int hovered = hoveredChannel(mouseX, mouseY);
        // With nothing hovered, the suggested channel is highlighted instead
        int preview = hovered >= 0 ? hovered : suggested;
        Component busy = null;
        for (Entry e : entries) {
            boolean occupied = !data.current().get(data.channels().get(e.channel)).hasNoFrequency();
            // The preview flag drives the lighter button face. The gold outline is drawn only on
            // the suggested entry, and only while no entry is hovered.
            drawEntry(g, x, y, e, occupied, e.channel == preview, e.channel == suggested && hovered < 0);
            // busy is set only when the hovered entry's channel already has a frequency. It is
            // drawn last, after the key line, so the tooltip is on top.
            if (occupied && e.channel == hovered) busy = Component.translatable("gui.create_dashpanel.pick_channel.busy");
        }

        Component keys = Component.translatable("gui.create_dashpanel.pick_channel.keys");
        g.drawString(font, font.plainSubstrByWidth(keys.getString(), W - PAD), x + PAD - 3, y + boxH - 11, 0xFF505050, false);

        if (busy != null) g.renderTooltip(font, busy, mouseX, mouseY);
    }

    /** The panel face: the hint text and one module with its two frequency slots. */
    private void drawPanel(GuiGraphics g, int x, int y) {
        g.fill(x + 2, y, x + W - 2, y + panelH, C_BROWN);
        g.fill(x + 2, y, x + W - 2, y + 1, C_BROWN_DARK);
        g.fill(x + 2, y + panelH - 1, x + W - 2, y + panelH, C_BROWN_LIGHT);

        int ty = y + 6;
        for (FormattedCharSequence line : hintLines) {
            g.drawString(font, line, x + PAD, ty, C_LABEL, true);
            ty += 10;
        }

        int mx = x + PAD - 1;
        int my = ty + 4;
        int mw = W - PAD * 2 + 2;
        int mh = 28;
        g.fill(mx, my, mx + mw, my + mh, C_BROWN_LIGHT);
        g.fill(mx, my, mx + mw - 1, my + mh - 1, C_BROWN_DARK);
        g.fill(mx + 1, my + 1, mx + mw - 1, my + mh - 1, C_INSET);

        g.drawString(font, Component.translatable("gui.create_dashpanel.pick_channel.frequency"),
            mx + 7, my + 10, C_LABEL, true);

        // Places the two 18 px slots against the right edge, 21 px apart (a 3 px gap), with 6 px
        // to spare at the end.
        int slotX = mx + mw - 2 * 18 - 6;
        drawSlot(g, slotX, my + 5, data.first());
        drawSlot(g, slotX + 21, my + 5, data.second());
    }

    private void drawSlot(GuiGraphics g, int x, int y, ItemStack stack) {
        g.fill(x, y, x + 18, y + 18, C_DARK);
        // The dark, then white, then gray fills leave a one-pixel dark line on the top and left
        // and a white line on the bottom and right, giving a sunken slot.
        g.fill(x + 1, y + 1, x + 18, y + 18, C_WHITE);
        g.fill(x + 1, y + 1, x + 17, y + 17, C_SLOT);
        if (!stack.isEmpty()) g.renderItem(stack, x + 1, y + 1);
    }

    private void drawEntry(GuiGraphics g, int wx, int wy, Entry e, boolean busy, boolean hovered, boolean suggested) {
        int x = wx + e.x;
        int y = wy + e.y;
        int status = busy ? C_BUSY : C_FREE;

        // Frame, button face and the status strip along the bottom
        g.fill(x, y, x + e.w, y + e.h, C_WHITE);
        // Painting dark from x+1,y+1 out to the far edges leaves white only on the top and left,
        // which gives a raised bevel before the face is filled in.
        g.fill(x + 1, y + 1, x + e.w, y + e.h, C_DARK);
        g.fill(x + 1, y + 1, x + e.w - 1, y + e.h - 1, hovered ? C_BUTTON_HOVER : C_BUTTON);
        g.fill(x + 1, y + e.h - 3, x + e.w - 1, y + e.h - 1, status);

        String raw = ModuleIO.channelName(data.channels().get(e.channel));
        Component name = raw.isEmpty()
            ? Component.translatable("gui.create_dashpanel.freq1")
            : ChannelLabels.of(raw);
        // The "n. " prefix appears only on the first nine channels, the ones keys 1-9 can reach.
        String number = e.channel < 9 ? (e.channel + 1) + ". " : "";

        if (e.pad) {
            String shown = font.plainSubstrByWidth(number + name.getString(), e.w - 6);
            g.drawString(font, shown, x + (e.w - font.width(shown)) / 2, y + 4, C_WHITE, true);

            Component word = Component.translatable(busy
                ? "gui.create_dashpanel.pick_channel.busy_short"
                : "gui.create_dashpanel.pick_channel.free");
            g.drawString(font, word, x + (e.w - font.width(word)) / 2, y + 14, status, false);
        } else {
            // Busy list rows keep 42 px (two slots plus spacing) on the right for the linked
            // frequencies. On a 184 px row this leaves 184 - 42 - 20 = 122 px for the name.
            int reserved = busy ? 2 * 18 + 6 : 0;
            g.drawString(font, font.plainSubstrByWidth(number + name.getString(), e.w - reserved - 20), x + 7, y + 3, C_WHITE, true);

            Component word = Component.translatable(busy
                ? "gui.create_dashpanel.pick_channel.busy_short"
                : "gui.create_dashpanel.pick_channel.free");
            g.drawString(font, word, x + 7, y + 12, status, false);

            if (busy) {
                ModuleLink link = data.current().get(data.channels().get(e.channel));
                // (e.h - 18) / 2 is 1 for a 20 px row, so with the -1 each slot's top lines up
                // with the row's top.
                drawSlot(g, x + e.w - reserved - 3, y - 1 + (e.h - 18) / 2, link.first());
                drawSlot(g, x + e.w - reserved + 21 - 3, y - 1 + (e.h - 18) / 2, link.second());
            }
        }

        if (suggested) {
            g.fill(x, y, x + e.w, y + 1, C_TITLE_BAR);
            g.fill(x, y + e.h - 1, x + e.w, y + e.h, C_TITLE_BAR);
            g.fill(x, y, x + 1, y + e.h, C_TITLE_BAR);
            g.fill(x + e.w - 1, y, x + e.w, y + e.h, C_TITLE_BAR);
        }
    }

    /**
     * Uses half-open bounds against the entry box moved by left and top. It returns the channel
     * index of the first entry hit, or -1.
     */
    private int hoveredChannel(double mx, double my) {
        for (Entry e : entries) {
            if (mx >= left + e.x && mx < left + e.x + e.w
                && my >= top + e.y && my < top + e.y + e.h) return e.channel;
        }
        return -1;
    }

    private void choose(int channel) {
        // Rejects indexes outside the channel list. A number key beyond the list, or -1, does
        // nothing and the screen stays open.
        if (channel < 0 || channel >= data.channels().size()) return;
        Minecraft.getInstance().getSoundManager()
            .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        PacketDistributor.sendToServer(
            new ChooseChannelPayload(data.pos(), data.hand(), data.channels().get(channel)));
        onClose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int hit = hoveredChannel(mouseX, mouseY);
            if (hit >= 0) {
                choose(hit);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) {
            // GLFW number-key codes are consecutive, so key 1 maps to index 0 and key 9 to index
            // 8.
            choose(keyCode - GLFW.GLFW_KEY_1);
            return true;
        }

        Dir arrow = switch (keyCode) {
            case GLFW.GLFW_KEY_UP -> Dir.UP;
            case GLFW.GLFW_KEY_DOWN -> Dir.DOWN;
            case GLFW.GLFW_KEY_LEFT -> Dir.LEFT;
            case GLFW.GLFW_KEY_RIGHT -> Dir.RIGHT;
            default -> null;
        };
        if (arrow != null) {
            // At most one pad entry has each direction, since pad entries come from one map per
            // direction. The key is consumed even when no entry matches, so it never reaches
            // super.
            for (Entry e : entries) if (e.pad && e.dir == arrow) choose(e.channel);
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER
            || keyCode == GLFW.GLFW_KEY_SPACE) {
            // Enter, keypad Enter and Space all pick the suggested channel, which is also the one
            // outlined when nothing is hovered.
            choose(suggested);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}

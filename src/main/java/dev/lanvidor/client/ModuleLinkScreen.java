/*
 * Builds a tabbed dialog for a link module: a frequency tab that reports the ghost-slot
 * assignments, a signal tab for link options, and a module tab generated from a panel module's
 * config values. init() decides which tabs exist and builds one Row per setting. renderBg draws
 * everything and places the rows' edit boxes each frame, and the mouse, scroll and tooltip
 * handlers repeat the same row geometry (ROWS_Y, ROW_H, per-tab scroll offset) for hit tests. Link
 * option changes are sent to the server at once and again on Done. Module config edits change the
 * module object directly and are sent when the screen is removed, unless a move was started.
 */
package dev.lanvidor.client;

import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import dev.lanvidor.link.ChannelLabels;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleIO;
import dev.lanvidor.menu.LinkContext;
import dev.lanvidor.menu.LinkLayout;
import dev.lanvidor.menu.ModuleLinkMenu;
import dev.lanvidor.net.LinkSettingsPayload;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import moth.boxxed.panels.api.module.PlacementManager;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The module screen: one stacked block (title · tabs · description · content · player
 * inventory). Positions follow {@link LinkLayout}.
 */
public class ModuleLinkScreen extends AbstractSimiContainerScreen<ModuleLinkMenu> {
    private static final int W = LinkLayout.W;
    private static final int C_TITLE_BAR = 0xFFE4B762, C_TITLE_EDGE = 0xFF9A7432;
    private static final int C_TITLE_TEXT = 0xFF5A3210;
    private static final int C_BROWN = 0xFF45301B, C_BROWN_DARK = 0xFF2B1A0C, C_BROWN_LIGHT = 0xFF6E5438;
    private static final int C_GRAY = 0xFFC6C6C6, C_SLOT = 0xFF8B8B8B, C_BUTTON = 0xFF747474;
    private static final int C_TAB_ACTIVE = 0xFF5B4326;
    private static final int C_ON = 0xFF3F8F3F, C_LABEL = 0xFFD8BC97, C_HINT = 0xFF8C7A5C, C_TEXT = 0xFF404040, C_DARK = 0xFF373737, C_WHITE = 0xFFFFFFFF;
    private static final int C_OK = 0xFF7CFF7C;
    /**
     * ROW_H is the vertical pitch of settings rows.
     */
    private static final int TAB_W = 48, TAB_GAP = 2, DONE_W = 42, ROW_H = 16;
    /**
     * CTRL_X is a row control's left edge relative to the dialog, and CTRL_W and CTRL_H are its
     * size; drawing and every hit test use these same numbers. MOVE_H is the height of the
     * move-module button.
     */
    private static final int CTRL_W = 84, CTRL_H = 12, CTRL_X = 108, MOVE_H = 14;
    /** Tops of the tab bar's buttons and of the first settings row, shared by drawing and hit tests. */
    private static final int TAB_Y = LinkLayout.TABS_Y + 1, ROWS_Y = LinkLayout.CONTENT_TOP + 3;

    /**
     * The id forms the suffix of each tab's translation key.
     */
    private enum Tab {
        FREQ("freq"), SIGNAL("signal"), MODULE("module");
        final String id;
        Tab(String id) { this.id = id; }
        Component label() { return Component.translatable("gui.create_dashpanel.tab." + id); }
    }

    /**
     * contentH and dialogH derive from channelCount and are fixed for the screen's lifetime.
     */
    private final int channelCount;
    private final int contentH, dialogH;

    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Holds the rows for SIGNAL and MODULE only; FREQ never has an entry, so lookups use
     * getOrDefault with an empty list.
     */
    private final Map<Tab, List<Row>> rows = new EnumMap<>(Tab.class);
    /**
     * Index of the first visible row per tab. init does not clear it, so the offset survives a
     * re-init.
     */
    private final Map<Tab, Integer> scroll = new EnumMap<>(Tab.class);
    private Tab tab;
    /**
     * Set only for PANEL contexts whose block entity is a panel; a null value means there is no
     * module tab, no move button and no config send on close.
     */
    private moth.boxxed.panels.api.module.Module configModule;
    /**
     * Set by startMove so removed() skips sending the module config.
     */
    private boolean skipSendOnClose;
    /**
     * Mouse position relative to leftPos/topPos, captured in renderBg so Row.render can test
     * hover.
     */
    private int mouseRelX, mouseRelY;

    public ModuleLinkScreen(ModuleLinkMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // With zero channels the layout is still sized for one channel.
        this.channelCount = Math.max(1, menu.context().channels.size());
        this.contentH = LinkLayout.contentHeight(channelCount);
        this.dialogH = LinkLayout.height(channelCount);
    }

    @Override
    protected void init() {
        // The dialog size is set before super.init, which positions the dialog on screen.
        setWindowSize(W, dialogH);
        super.init();
        // init can run more than once, so tabs, rows and the module are rebuilt from scratch
        // rather than appended.
        rows.clear();
        tabs.clear();
        configModule = null;

        LinkContext ctx = menu.context();
        if (ctx.kind == LinkContext.Kind.PANEL && minecraft != null && minecraft.level != null) {
            BlockEntity be = minecraft.level.getBlockEntity(ctx.pos);
            if (be instanceof AbstractPanelBlockEntity panel)
                configModule = panel.getModule(ctx.moduleName);
        }

        // modules without links get neither the Freq nor the Signal tab
        if (ctx.linkable()) {
            // Signal rows: the inverted flag followed by the FULL option control.
            List<Row> signal = new ArrayList<>();
            signal.add(flagRow("inverted", () -> menu.options.inverted(),
                    v -> menu.options = menu.options.withInverted(v)));
            signal.add(optionRow(LinkOptions.Opt.FULL));
            rows.put(Tab.SIGNAL, signal);
            tabs.add(Tab.FREQ);
            tabs.add(Tab.SIGNAL);
        }

        if (configModule != null) {
            List<Row> module = new ArrayList<>();
            // Every config value gets a row; configRow picks the control type.
            for (Object value : configModule.getConfig().getValues())
                module.add(configRow((ModuleConfigValue) value));
            // The module tab appears only if the config yields at least one row.
            if (!module.isEmpty()) {
                rows.put(Tab.MODULE, module);
                tabs.add(Tab.MODULE);
            }
        }

        // The previous tab is kept across re-inits while it still exists. When no tab is available
        // at all, FREQ is used even though it is not in the list, so no tab button is drawn as
        // active.
        if (tab == null || !tabs.contains(tab))
            tab = tabs.isEmpty() ? Tab.FREQ : tabs.get(0);
        // settingsPage is true for every tab except FREQ; switchTab keeps it in step.
        menu.settingsPage = tab != Tab.FREQ;
    }

    /** All labels are drawn in {@link #renderBg}. */
    @Override
    protected void renderLabels(GuiGraphics gg, int mouseX, int mouseY) {}

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        mouseRelX = mouseX - x;
        mouseRelY = mouseY - y;
        // The background is drawn first; every later fill paints over it.
        g.fill(x, y, x + W, y + dialogH, C_GRAY);

        // ── title ──
        // cropped to a fixed width so it stays on one line
        g.fill(x, y, x + W, y + LinkLayout.TITLE_H, C_TITLE_BAR);
        // A 1 px edge line along the bottom of the title bar.
        g.fill(x, y + LinkLayout.TITLE_H - 1, x + W, y + LinkLayout.TITLE_H, C_TITLE_EDGE);
        String titleText = font.plainSubstrByWidth(titleText(), W - 12);
        g.drawString(font, titleText, x + (W - font.width(titleText)) / 2, y + 3, C_TITLE_TEXT, false);

        // ── tab bar ──
        drawTabBar(g, x, y);

        // ── description (at most two lines) ──
        int dy = y + LinkLayout.DESC_Y;
        int lines = 0;
        for (FormattedCharSequence line : font.split(description(), W - 12)) {
            if (lines++ == 2) break;
            g.drawString(font, line, x + 6, dy, C_TEXT, false);
            dy += 10;
        }

        // ── content area (beveled frame) ──
        int contentX = x + 2, contentY = y + LinkLayout.CONTENT_TOP;
        // The content frame is inset 2 px on each side, so it is W - 4 wide.
        g.fill(contentX, contentY, contentX + W - 4, contentY + contentH, C_BROWN);
        // 1px sunken bevel: dark top/left, light bottom/right
        int bw = 1, bh = 1;
        g.fill(contentX, contentY, contentX + W - 4, contentY + bh, C_BROWN_DARK);
        g.fill(contentX, contentY, contentX + bw, contentY + contentH, C_BROWN_DARK);
        g.fill(contentX, contentY + contentH - bh, contentX + W - 4, contentY + contentH, C_BROWN_LIGHT);
        g.fill(contentX + W - 4 - bw, contentY, contentX + W - 4, contentY + contentH, C_BROWN_LIGHT);

        // On the frequency tab every edit box is hidden, so boxes from the settings tabs do not
        // stay visible or focused.
        if (tab == Tab.FREQ) {
            drawFrequencies(g, x, y);
            hideAllBoxes();
        } else {
            drawRows(g, x, y);
        }

        // ── player inventory ──
        int invTop = y + LinkLayout.inventoryTop(channelCount);
        // The inventory band is repainted gray from its top edge down, with a 1 px white
        // separator.
        g.fill(x, invTop, x + W, y + dialogH, C_GRAY);
        g.fill(x, invTop, x + W, invTop + 1, C_WHITE);
        // Each active slot gets an 18x18 sunken frame, 1 px up and left of the slot's item
        // position.
        for (Slot slot : menu.slots)
            if (slot.isActive())
                bevel(g, x + slot.x - 1, y + slot.y - 1, 18, 18, C_SLOT, true);
    }

    /**
     * Tabs follow the order of the tabs list; the active one is sunken, darker, and drawn with a
     * shadowed label.
     */
    private void drawTabBar(GuiGraphics g, int x, int y) {
        int ty = y + TAB_Y;
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            // Tabs are 50 px apart from x 4, so the third tab ends at 152, before Done at 154.
            // mouseClicked uses the same formula.
            int tx = x + 4 + i * (TAB_W + TAB_GAP);
            boolean active = t == tab;
            bevel(g, tx, ty, TAB_W, 14, active ? C_TAB_ACTIVE : C_BUTTON, active);
            Component label = t.label();
            g.drawString(font, label, tx + (TAB_W - font.width(label)) / 2, ty + 3, active ? C_LABEL : C_WHITE, active);
        }
        // Done is right-aligned with a 4 px inset; mouseClicked tests the same rectangle.
        int dx = x + W - DONE_W - 4;
        bevel(g, dx, ty, DONE_W, 14, C_ON, false);
        Component done = Component.translatable("gui.create_dashpanel.done");
        g.drawString(font, done, dx + (DONE_W - font.width(done)) / 2, ty + 3, C_WHITE, true);
    }

    /**
     * For a module, a non-empty value in the "name" config row's box wins over the module's stored
     * name. Otherwise the title is the icon's hover name, or the menu title when the icon is
     * empty.
     */
    private String titleText() {
        if (configModule != null) {
            // while renaming, show the live text
            for (Row row : rows.getOrDefault(Tab.MODULE, List.of()))
                if ("name".equals(row.configId) && row.box != null && !row.box.getValue().isEmpty())
                    return row.box.getValue();
            return configModule.getName();
        }
        LinkContext ctx = menu.context();
        return ctx.icon.isEmpty() ? title.getString() : ctx.icon.getHoverName().getString();
    }

    private Component description() {
        // in is true if any channel transmits, and out is true if any channel does not. With no
        // channels both are false and the signal text falls to the out variant.
        boolean in = menu.context().channels.stream().anyMatch(ModuleIO::isTransmitter);
        boolean out = menu.context().channels.stream().anyMatch(c -> !ModuleIO.isTransmitter(c));
        return switch (tab) {
            case FREQ -> Component.translatable("gui.create_dashpanel.desc.freq");
            case SIGNAL -> Component.translatable(in && out ? "gui.create_dashpanel.desc.signal_both"
                    : in ? "gui.create_dashpanel.desc.signal_in" : "gui.create_dashpanel.desc.signal_out");
            case MODULE -> Component.translatable("gui.create_dashpanel.desc.module");
        };
    }

    /**
     * The loop runs over the real channel list, so with zero channels nothing is drawn, even
     * though channelCount is 1.
     */
    private void drawFrequencies(GuiGraphics g, int x, int y) {
        LinkContext ctx = menu.context();
        int n = channelCount;
        for (int i = 0; i < ctx.channels.size(); i++) {
            // A channel counts as set when either of its two ghost slots holds an item.
            boolean assigned = !ghost(i, 0).isEmpty() || !ghost(i, 1).isEmpty();
            Component status = Component.translatable(assigned ? "gui.create_dashpanel.status.set"
                    : "gui.create_dashpanel.status.unset");
            if (n == 1) {
                // one channel: both frequency slots labelled, status below, enlarged icon on the right
                int lx = x + LinkLayout.slotX(n, 0, 0) + 24;
                g.drawString(font, Component.translatable("gui.create_dashpanel.freq1"), lx,
                        y + LinkLayout.slotY(n, 0, 0) + 4, C_LABEL, true);
                g.drawString(font, Component.translatable("gui.create_dashpanel.freq2"), lx,
                        y + LinkLayout.slotY(n, 0, 1) + 4, C_LABEL, true);
                g.drawString(font, status, x + 14, y + LinkLayout.CONTENT_TOP + contentH - 12,
                        assigned ? C_OK : C_HINT, false);

                if (!ctx.icon.isEmpty()) {
                    int ix = x + W - 56;
                    int iy = y + LinkLayout.CONTENT_TOP + 22;
                    // The translate comes before the scale so the icon scales from (ix, iy); a 16
                    // px item renders 32 px wide. popPose restores the matrix for later drawing.
                    g.pose().pushPose();
                    g.pose().translate(ix, iy, 0);
                    g.pose().scale(2f, 2f, 1f);
                    g.renderItem(ctx.icon, 0, 0);
                    g.pose().popPose();
                }
            } else {
                // An unnamed channel falls back to the freq1 label.
                String name = ModuleIO.channelName(ctx.channels.get(i));
                Component label = name.isEmpty()
                        ? Component.translatable("gui.create_dashpanel.freq1")
                        : ChannelLabels.of(name);
                // label beside its own row's slot
                int ry = y + LinkLayout.slotY(n, i, 0) + 4;
                // The label is cropped to 80 px so it stays clear of the slots.
                g.drawString(font, font.plainSubstrByWidth(label.getString(), 80), x + 8, ry, C_LABEL, true);
                int sx = x + LinkLayout.slotX(n, i, 1) + 24;
                g.drawString(font, status, sx, ry, assigned ? C_OK : C_HINT, false);
            }
        }
    }

    /**
     * Example: channel 1, slot k = 1 gives index 36 + 2 + 1 = 39. An index past the slot list
     * yields EMPTY instead of throwing.
     */
    private ItemStack ghost(int channel, int k) {
        // frequency ghost slots start at menu slot 36, two per channel
        int index = 36 + channel * 2 + k;
        return index < menu.slots.size() ? menu.slots.get(index).getItem() : ItemStack.EMPTY;
    }

    private int rowsVisible() {
        // The module tab reserves MOVE_H + 6 = 20 px for the move button.
        int reserved = tab == Tab.MODULE && configModule != null ? MOVE_H + 6 : 0;
        // Example: contentH 100 on the module tab gives (100 - 6 - 20) / 16 = 4 rows. The result
        // is never below 1.
        return Math.max(1, (contentH - 6 - reserved) / ROW_H);
    }

    /** Row-based settings list: label left, control right, scroll only when it overflows. */
    private void drawRows(GuiGraphics g, int x, int y) {
        // only the current page's controls are shown
        for (Map.Entry<Tab, List<Row>> e : rows.entrySet())
            if (e.getKey() != tab)
                e.getValue().forEach(Row::hide);
        List<Row> list = rows.getOrDefault(tab, List.of());
        int first = scroll.getOrDefault(tab, 0);
        int visible = rowsVisible();
        for (int i = 0; i < list.size(); i++) {
            Row row = list.get(i);
            // Rows outside the scroll window are hidden, which also takes focus from their boxes.
            if (i < first || i >= first + visible) {
                row.hide();
                continue;
            }
            // Row top = ROWS_Y + (i - first) * ROW_H; render, mouseClicked and mouseScrolled use
            // the same formula.
            row.render(g, x, y + ROWS_Y + (i - first) * ROW_H);
        }

        if (list.size() > visible) {
            int trackH = visible * ROW_H;
            // The thumb is proportional and at least 8 px. Example: 10 rows with 4 visible gives
            // trackH 64 and thumb 64 * 4 / 10 = 25.
            int thumb = Math.max(8, trackH * visible / list.size());
            int thumbY = y + ROWS_Y
                    + (trackH - thumb) * first / (list.size() - visible);
            g.fill(x + W - 7, y + ROWS_Y,
                    x + W - 5, y + ROWS_Y + trackH, C_BROWN_DARK);
            g.fill(x + W - 7, thumbY, x + W - 5, thumbY + thumb, C_LABEL);
        }

        if (tab == Tab.MODULE && configModule != null) {
            // move-module button at the bottom of the content area
            int my = y + LinkLayout.CONTENT_TOP + contentH - MOVE_H - 3;
            bevel(g, x + 6, my, W - 12, MOVE_H, C_BUTTON, false);
            Component move = Component.translatable("gui.create_dashpanel.move_module");
            g.drawString(font, move, x + (W - font.width(move)) / 2, my + 3, C_WHITE, true);
        }
    }

    private void hideAllBoxes() {
        for (List<Row> list : rows.values())
            list.forEach(Row::hide);
    }

    /** Bevel: raised = light top/left, dark bottom/right; sunken = inverse. */
    private static void bevel(GuiGraphics g, int x, int y, int w, int h, int fill, boolean sunken) {
        // Three overlapping fills: the whole rectangle in tl, then br from (1,1) to the far
        // corner, then the interior inset 1 px. This leaves 1 px tl lines at top and left and br
        // lines at bottom and right.
        int tl = sunken ? C_DARK : C_WHITE;
        int br = sunken ? C_WHITE : C_DARK;
        g.fill(x, y, x + w, y + h, tl);
        g.fill(x + 1, y + 1, x + w, y + h, br);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super draws the background and widgets; the settings tooltips are drawn on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        if (tab == Tab.FREQ) return;
        // hover tooltips for the settings rows
        double rx = mouseX - leftPos, ry = mouseY - topPos;
        List<Row> list = rows.getOrDefault(tab, List.of());
        int first = scroll.getOrDefault(tab, 0);
        // Only the first visible row under the mouse with a non-null tip shows a tooltip. The hit
        // area spans the content width, not just the control.
        for (int i = first; i < Math.min(list.size(), first + rowsVisible()); i++) {
            int rowY = ROWS_Y + (i - first) * ROW_H;
            Component tip = list.get(i).fullTip();
            if (tip != null && inside(rx, ry, 4, rowY, W - 8, ROW_H)) {
                g.renderTooltip(font, font.split(tip, W - 10), mouseX, mouseY);
                break;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // right-click steps a scroll control backwards
        if (button == 1 && tab != Tab.FREQ) {
            List<Row> list = rows.getOrDefault(tab, List.of());
            int first = scroll.getOrDefault(tab, 0);
            for (int i = first; i < Math.min(list.size(), first + rowsVisible()); i++) {
                int rowY = ROWS_Y + (i - first) * ROW_H;
                if (list.get(i).clicked(mouseX - leftPos, mouseY - topPos, rowY, 1)) {
                    clickSound();
                    return true;
                }
            }
        }
        if (button == 0) {
            double rx = mouseX - leftPos, ry = mouseY - topPos;
            for (int i = 0; i < tabs.size(); i++) {
                // Same x formula as drawTabBar, in dialog-relative coordinates.
                int tx = 4 + i * (TAB_W + TAB_GAP);
                if (inside(rx, ry, tx, TAB_Y, TAB_W, 14)) {
                    switchTab(tabs.get(i));
                    return true;
                }
            }
            int dx = W - DONE_W - 4;
            if (inside(rx, ry, dx, TAB_Y, DONE_W, 14)) {
                clickSound();
                // Options are sent before closing; closing then triggers removed(), which sends
                // the module config.
                sendSettings();
                if (minecraft != null && minecraft.player != null)
                    minecraft.player.closeContainer();
                return true;
            }
            if (tab != Tab.FREQ) {
                List<Row> list = rows.getOrDefault(tab, List.of());
                int first = scroll.getOrDefault(tab, 0);
                for (int i = first; i < Math.min(list.size(), first + rowsVisible()); i++) {
                    int rowY = ROWS_Y + (i - first) * ROW_H;
                    if (list.get(i).clicked(rx, ry, rowY, 0)) {
                        clickSound();
                        return true;
                    }
                }
                // Same rectangle as the move button drawn in drawRows.
                if (tab == Tab.MODULE && configModule != null
                        && inside(rx, ry, 6, LinkLayout.CONTENT_TOP + contentH - MOVE_H - 3, W - 12, MOVE_H)) {
                    clickSound();
                    startMove();
                    return true;
                }
            }
        }
        // Anything not handled above falls through to the container screen, for example edit-box
        // focus and slot clicks.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void switchTab(Tab target) {
        // Reselecting the current tab does nothing, so no sound plays.
        if (target == tab) return;
        clickSound();
        tab = target;
        menu.settingsPage = tab != Tab.FREQ;
        // Focus is cleared so a box on the previous tab no longer holds the keyboard.
        setFocused(null);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<Row> list = rows.getOrDefault(tab, List.of());
        int visible = rowsVisible();
        // scrolling over a scroll control adjusts it instead of scrolling the list
        if (tab != Tab.FREQ) {
            double rx = mouseX - leftPos, ry = mouseY - topPos;
            int firstRow = scroll.getOrDefault(tab, 0);
            for (int i = firstRow; i < Math.min(list.size(), firstRow + visible); i++) {
                int rowY = ROWS_Y + (i - firstRow) * ROW_H;
                Row row = list.get(i);
                // A wheel over a SCROLL control steps it by one step in the wheel's direction,
                // with shift for the coarse step, and the list does not scroll.
                if (row.kind == Row.SCROLL && inside(rx, ry, CTRL_X, rowY, CTRL_W, CTRL_H)) {
                    row.adjust.accept(scrollY > 0 ? 1 : -1, hasShiftDown());
                    return true;
                }
            }
        }
        if (tab != Tab.FREQ && list.size() > visible) {
            // Wheel down (negative scrollY) raises the first visible row. The result is clamped to
            // [0, size - visible], so with 10 rows and 4 visible the offset stays between 0 and 6.
            int next = scroll.getOrDefault(tab, 0) - (int) Math.signum(scrollY);
            scroll.put(tab, Math.max(0, Math.min(list.size() - visible, next)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always reaches super, so the screen can close even while a box is focused.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE)
            return super.keyPressed(keyCode, scanCode, modifiers);
        // a focused, visible box on the active tab takes the key
        if (tab != Tab.FREQ)
            for (Row row : rows.getOrDefault(tab, List.of()))
                if (row.box != null && row.box.visible && row.box.isFocused() && row.box.canConsumeInput()) {
                    row.box.keyPressed(keyCode, scanCode, modifiers);
                    return true;
                }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private static boolean inside(double px, double py, int x, int y, int w, int h) {
        // Half-open rectangle: the left and top edges are inside, and the right and bottom edges
        // are outside.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // ─────────────────────────── server sync ───────────────────────────

    private void sendSettings() {
        // Always sends the complete current options, not just the changed field.
        PacketDistributor.sendToServer(new LinkSettingsPayload(menu.options));
    }

    private void startMove() {
        if (configModule == null || minecraft == null || minecraft.player == null) return;
        // Order matters: the flag is set before closeContainer because closing runs removed(),
        // which checks it. The move is watched before it starts.
        sendSettings();
        skipSendOnClose = true; // removed() must not send the config while the module is moving
        moth.boxxed.panels.api.module.Module module = configModule;
        ClientSetup.watchMove(menu.context().pos, module);
        minecraft.player.closeContainer();
        try {
            // If starting the move throws, the watch is cancelled and the exception rethrown; the
            // container is already closed by then.
            PlacementManager.startMovingModule(null, module);
        } catch (RuntimeException e) {
            ClientSetup.abortMove();
            throw e;
        }
    }

    @Override
    public void removed() {
        // Module config edits are only applied to the module object while the screen is open; this
        // send on close is what delivers them.
        if (!skipSendOnClose && configModule != null)
            ConfigSender.send(menu.context().pos, configModule);
        super.removed();
    }

    private static void clickSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    // ─────────────────────────── settings rows ───────────────────────────

    private Row flagRow(String id, Supplier<Boolean> get,
                        Consumer<Boolean> set) {
        // Label and tooltip keys share the option id, with ".tip" added for the tooltip.
        Row row = new Row(Row.FLAG, Component.translatable("gui.create_dashpanel.option." + id),
                Component.translatable("gui.create_dashpanel.option." + id + ".tip"));
        row.flag = get;
        // Every toggle of a flag row sends the options right away.
        row.setFlag = value -> {
            set.accept(value);
            sendSettings();
        };
        return row;
    }

    private Row buttonRow(Component label, Component tip,
                          Supplier<Component> text, Runnable click) {
        Row row = new Row(Row.BUTTON, label, tip);
        row.text = text;
        row.click = click;
        return row;
    }

    /** Base edit step per option. */
    private static int optionStep(LinkOptions.Opt opt) {
        // Shift multiplies these by 5 in optionRow, for example RETURN_DELAY 50 becomes 250.
        return switch (opt) {
            case SENSITIVITY -> 5;
            case RETURN_DELAY -> 50;
            case RETURN_SPEED -> 5;
            default -> 1;
        };
    }

    private Row optionRow(LinkOptions.Opt opt) {
        Row row = new Row(Row.SCROLL, Component.translatable(opt.translationKey()),
                Component.translatable(opt.translationKey() + ".tip"));
        row.display = () -> String.valueOf(opt.get(menu.options));
        // dir is +1 or -1. Example: SENSITIVITY at 50 with a shifted right-click requests 50 - 5 *
        // 5 = 25, which opt.set turns into new options before they are sent.
        row.adjust = (dir, shift) -> {
            // shift = ×5
            int step = optionStep(opt) * (shift ? 5 : 1);
            menu.options = opt.set(menu.options, opt.get(menu.options) + dir * step);
            sendSettings();
        };
        return row;
    }

    private Row configRow(ModuleConfigValue value) {
        Component label = value.getName();
        Object current = value.get();
        Row row;
        // The control type follows the value's type. Config rows send nothing themselves;
        // removed() sends the whole config.
        if (value instanceof ModuleConfigValue.BooleanValue) {
            row = new Row(Row.FLAG, label, null);
            row.flag = () -> Boolean.TRUE.equals(value.get());
            row.setFlag = v -> value.set(v);
        } else if (value instanceof ModuleConfigValue.EnumValue && current instanceof Enum<?>) {
            row = buttonRow(label, null, () -> enumLabel(value), () -> {
                Enum<?> e = (Enum<?>) value.get();
                Object[] all = e.getDeclaringClass().getEnumConstants();
                // The enum cycles forward and wraps: with 3 constants, ordinal 2 goes to (2 + 1) %
                // 3 = 0.
                value.set(all[(e.ordinal() + 1) % all.length]);
            });
        } else if (value instanceof ModuleConfigValue.StringValue) {
            row = new Row(Row.BOX, label, null);
            // The box holds at most 32 characters and writes through on every change; values the
            // config rejects while typing are ignored.
            row.makeBox(String.valueOf(current), 32, text -> {
                try {
                    value.set(text);
                } catch (RuntimeException ignored) {
                    // invalid input while typing is ignored
                }
            });
        } else if (current instanceof Integer || current instanceof Float || current instanceof Double) {
            row = new Row(Row.SCROLL, label, null);
            row.display = () -> formatNumber(value.get());
            row.adjust = (dir, shift) -> {
                try {
                    Object now = value.get();
                    // Integers step by 1, or 10 with shift; floats and doubles step by 0.1, or 1
                    // with shift.
                    if (now instanceof Integer i)
                        value.set(i + dir * (shift ? 10 : 1));
                    else if (now instanceof Float f)
                        value.set(Math.round((f + dir * (shift ? 1f : 0.1f)) * 100f) / 100f);
                    else if (now instanceof Double d)
                        value.set(Math.round((d + dir * (shift ? 1 : 0.1)) * 100.0) / 100.0);
                } catch (RuntimeException ignored) {}
            };
        } else {
            row = new Row(Row.READONLY, label, null);
            row.text = () -> Component.literal(String.valueOf(value.get()));
        }
        // configId lets titleText find the "name" row.
        row.configId = value.getId();
        return row;
    }

    /** Floats and doubles with two decimals, anything else as-is. */
    private static String formatNumber(Object number) {
        // Locale.ROOT keeps the decimal point a dot in every locale.
        if (number instanceof Float f) return String.format(Locale.ROOT, "%.2f", f);
        if (number instanceof Double d) return String.format(Locale.ROOT, "%.2f", d);
        return String.valueOf(number);
    }

    private static Component enumLabel(ModuleConfigValue value) {
        Enum<?> e = (Enum<?>) value.get();
        // The label id comes from the serialized name when the enum provides one, otherwise from
        // its lower-cased constant name.
        String id = e instanceof StringRepresentable s
                ? s.getSerializedName() : e.name().toLowerCase(Locale.ROOT);
        String key = "module_config.value." + value.getId() + "." + id;
        // A translation keyed by config id and value id wins. Otherwise "fast_mode" becomes "Fast
        // mode".
        if (I18n.exists(key))
            return Component.translatable(key);
        String pretty = id.replace('_', ' ');
        // The empty check keeps charAt(0) from running on an empty id.
        return Component.literal(pretty.isEmpty() ? id : Character.toUpperCase(pretty.charAt(0)) + pretty.substring(1));
    }

    private void cycleMode() {
        menu.options = menu.options.withMode(menu.options.mode().next());
        sendSettings();
    }

    private Component modeLabel() {
        return Component.translatable(menu.options.mode().translationKey());
    }

    private void setFixation(Boolean b) {
        menu.options = menu.options.withFixation(b);
    }

    private Boolean fixationValue() {
        return menu.options.fixation();
    }

    // ─────────────────────────── row widget ───────────────────────────

    private final class Row {
        static final int BOX = 0, FLAG = 1, BUTTON = 2, READONLY = 3, SCROLL = 4;
        final int kind;
        final Component label;
        final Component tip;
        String configId;

        EditBox box;
        Supplier<Boolean> flag;
        Consumer<Boolean> setFlag;
        Supplier<Component> text;
        Runnable click;
        /** SCROLL: the value's text, and its per-direction adjust. */
        Supplier<String> display;
        BiConsumer<Integer, Boolean> adjust;

        Row(int kind, Component label, Component tip) {
            this.kind = kind;
            this.label = label;
            this.tip = tip;
        }

        void makeBox(String initial, int maxLength, Consumer<String> onChange) {
            // The box is registered as a screen widget so it is drawn and gets input. It starts
            // hidden at 0,0, and render places it each frame.
            box = new EditBox(font, 0, 0, CTRL_W, CTRL_H, label);
            box.setBordered(true);
            box.setMaxLength(maxLength);
            box.setValue(initial);
            box.setResponder(onChange);
            addRenderableWidget(box);
            box.visible = false;
        }

        Component fullTip() {
            // SCROLL rows always get the scroll hint, combined with their tip if there is one.
            // Other kinds may return null, which shows no tooltip.
            if (kind != SCROLL) return tip;
            Component hint = Component.translatable("gui.create_dashpanel.scroll_hint");
            return tip == null ? hint : Component.empty().append(tip).append("\n").append(hint);
        }

        void hide() {
            if (box != null) {
                box.visible = false;
                // Focus is dropped too, so a hidden box stops holding the keyboard.
                box.setFocused(false);
            }
        }

        void render(GuiGraphics g, int wx, int ry) {
            // label
            g.drawString(font, font.plainSubstrByWidth(label.getString(), CTRL_X - 12), wx + 8, ry + 3, C_LABEL, true);
            int cx = wx + CTRL_X;
            switch (kind) {
                case BOX -> {
                    // The box is repositioned every frame because scrolling moves its row.
                    box.setX(cx);
                    box.setY(ry);
                    box.visible = true;
                }
                case FLAG -> {
                    boolean on = Boolean.TRUE.equals(flag.get());
                    bevel(g, cx, ry, 36, CTRL_H, on ? C_ON : C_BUTTON, false);
                    Component state = Component.translatable(on ? "gui.create_dashpanel.on" : "gui.create_dashpanel.off");
                    g.drawString(font, state, cx + (36 - font.width(state)) / 2, ry + 2, C_WHITE, true);
                }
                case BUTTON -> {
                    bevel(g, cx, ry, CTRL_W, CTRL_H, C_BUTTON, false);
                    Component t = text.get();
                    g.drawString(font, t, cx + (CTRL_W - font.width(t)) / 2, ry + 2, C_WHITE, true);
                }
                case READONLY -> g.drawString(font,
                        font.plainSubstrByWidth(text.get().getString(), CTRL_W), cx, ry + 2, C_HINT, false);
                case SCROLL -> {
                    // brighter while hovered
                    boolean hovered = inside(mouseRelX, mouseRelY, CTRL_X, ry - topPos, CTRL_W, CTRL_H);
                    bevel(g, cx, ry, CTRL_W, CTRL_H, hovered ? 0xFF8E8E8E : C_BUTTON, false);
                    String value = display.get();
                    g.drawString(font, value, cx + (CTRL_W - font.width(value)) / 2, ry + 2, C_WHITE, true);
                    // arrows hint that left/right click or wheel changes the value
                    g.drawString(font, "<", cx + 4, ry + 2, C_HINT, false);
                    g.drawString(font, ">", cx + CTRL_W - 9, ry + 2, C_HINT, false);
                }
            }
        }

        /** @return true when the click was consumed. Box rows return false. */
        boolean clicked(double rx, double ry, int rowY, int button) {
            if (kind == SCROLL && inside(rx, ry, CTRL_X, rowY, CTRL_W, CTRL_H)) {
                // SCROLL reacts to any button: button 1 steps -1 and every other button steps +1.
                adjust.accept(button == 1 ? -1 : 1, Screen.hasShiftDown()); // shift = coarse step
                return true;
            }
            // FLAG and BUTTON rows respond only to the left button.
            if (button != 0) return false;
            if (kind == FLAG && inside(rx, ry, CTRL_X, rowY, 36, CTRL_H)) {
                setFlag.accept(!Boolean.TRUE.equals(flag.get()));
                return true;
            }
            if (kind == BUTTON && inside(rx, ry, CTRL_X, rowY, CTRL_W, CTRL_H)) {
                click.run();
                return true;
            }
            return false;
        }
    }
}

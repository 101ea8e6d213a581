package dev.lanvidor.menu;

/**
 * Pure pixel math for the link screen layout: a fixed title/tabs/description header, a content band whose height grows with the channel
 * count, then the player inventory. No Minecraft types.
 *
 * <ul>
 *   <li><b>Single channel</b> ({@code channels == 1}): the two ghost slots stack vertically at the left edge.
 *   <li><b>Multi channel</b> ({@code channels >= 2}): each row is a two-column slot pair on the right half of the band; the band grows with
 *   the channel count (never below 86 px) and the inventory region slides down by the growth.
 * </ul>
 */
public final class LinkLayout {

    /** GUI width. */
    public static final int W = 200;

    /** Centered title line. */
    public static final int TITLE_H = 14;
    /** Tabs strip top (below the title). */
    public static final int TABS_Y = TITLE_H;
    public static final int TABS_H = 16;
    /** Description line, under the tabs. */
    public static final int DESC_Y = 32;
    /** Content band top edge. */
    public static final int CONTENT_TOP = DESC_Y + 22;

    private LinkLayout() {}

    /** True when the layout uses the compact band + two-column grouped pairs. */
    public static boolean multi(int channels) {
        // Zero channels uses the single-channel placement.
        return channels > 1;
    }

    /** Content band height grows with the channel count (18px per row) and never below 86 px. */
    public static int contentHeight(int channels) {
        // For example, 4 channels gives 6 + 72 = 78, which is raised to 86, and 5 channels gives
        // 96. The band only grows from the fifth channel on.
        return Math.max(86, 6 + 18 * channels);
    }

    /** Inventory region top; 144 until the band outgrows its 86 px floor. */
    public static int inventoryTop(int channels) {
        // With CONTENT_TOP = 54: 54 + 86 + 4 = 144 for up to four channels.
        return CONTENT_TOP + contentHeight(channels) + 4;
    }

    /** Player inventory slots top. */
    public static int inventoryY(int channels) {
        return inventoryTop(channels) + 18;
    }

    /** Player inventory left edge. */
    public static int inventoryX() {
        // 162 is nine 18 px slots, so (200 - 162) / 2 = 19.
        return (W - 162) / 2;
    }

    /** Full dialog height. */
    public static int height(int channels) {
        // 18 is the label gap above the slots, 76 covers three rows, a 4 px gap and the hotbar,
        // and 8 is the bottom margin.
        return inventoryTop(channels) + 18 + 76 + 8;
    }

    /** X of ghost slot {@code k} of row {@code i}. */
    public static int slotX(int channels, int i, int k) {
        // Row i does not affect x. A single channel puts both slots at x = 14.
        return multi(channels) ? 96 + k * 20 : 14;
    }

    /** Y of ghost slot {@code k} of row {@code i}. */
    public static int slotY(int channels, int i, int k) {
        // Multi-channel row i sits at y = 59 + 18i. Single-channel slots stack 26 px apart at y =
        // 65 and 91.
        return multi(channels) ? 58 + i * 18 + 1 : 64 + k * 26 + 1;
    }
}

// Stand-in for the panels mod: the module items and the wrench.
package moth.boxxed.panels.index;

import net.minecraft.world.item.Item;

public final class PanelItems {
    public static final Item LEVER = new Item("panels:lever");
    public static final Item LAMP = new Item("panels:lamp");
    public static final Item DPAD = new Item("panels:dpad");
    public static final Item BUTTON_ROW = new Item("panels:button_row");
    public static final Item LED_PAIR = new Item("panels:led_pair");
    public static final Item SEVEN_SEGMENT = new Item("panels:seven_segment");
    public static final Item SCREEN = new Item("panels:screen");
    public static final Item GAUGE = new Item("panels:gauge");
    public static final Item WRENCH = new Item("panels:wrench");

    private PanelItems() {}
}

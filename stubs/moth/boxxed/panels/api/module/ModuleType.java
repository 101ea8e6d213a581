// Stand-in for the panels mod: the module kinds, each with its item.
package moth.boxxed.panels.api.module;

import java.util.HashMap;
import java.util.Map;

import moth.boxxed.panels.content.modules.ButtonRowModule;
import moth.boxxed.panels.content.modules.DPadModule;
import moth.boxxed.panels.content.modules.GaugeModule;
import moth.boxxed.panels.content.modules.LampModule;
import moth.boxxed.panels.content.modules.LedPairModule;
import moth.boxxed.panels.content.modules.LeverModule;
import moth.boxxed.panels.content.modules.ScreenModule;
import moth.boxxed.panels.content.modules.SevenSegmentModule;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.world.item.Item;

public final class ModuleType {
    public interface Factory {
        Module create(ModuleType type, int x, int y);
    }

    private static final Map<String, ModuleType> BY_ID = new HashMap<>();
    private static final Map<Item, ModuleType> BY_ITEM = new HashMap<>();

    public static final ModuleType LEVER = new ModuleType("lever", PanelItems.LEVER, LeverModule::new);
    public static final ModuleType LAMP = new ModuleType("lamp", PanelItems.LAMP, LampModule::new);
    public static final ModuleType DPAD = new ModuleType("dpad", PanelItems.DPAD, DPadModule::new);
    public static final ModuleType BUTTON_ROW = new ModuleType("button_row", PanelItems.BUTTON_ROW, ButtonRowModule::new);
    public static final ModuleType LED_PAIR = new ModuleType("led_pair", PanelItems.LED_PAIR, LedPairModule::new);
    public static final ModuleType SEVEN_SEGMENT = new ModuleType("seven_segment", PanelItems.SEVEN_SEGMENT, SevenSegmentModule::new);
    public static final ModuleType SCREEN = new ModuleType("screen", PanelItems.SCREEN, ScreenModule::new);
    public static final ModuleType GAUGE = new ModuleType("gauge", PanelItems.GAUGE, GaugeModule::new);

    private final String id;
    private final Item item;
    private final Factory factory;

    private ModuleType(String id, Item item, Factory factory) {
        this.id = id;
        this.item = item;
        this.factory = factory;
        BY_ID.put(id, this);
        BY_ITEM.put(item, this);
    }

    public String getId() { return id; }

    public Module create(int x, int y) { return factory.create(this, x, y); }

    public static ModuleType byId(String id) { return BY_ID.get(id); }

    public static boolean isRegisteredModule(Item item) { return BY_ITEM.containsKey(item); }

    public static ModuleType getTypeFromItem(Item item) { return BY_ITEM.get(item); }

    public static Item getItemFromType(ModuleType type) { return type.item; }
}

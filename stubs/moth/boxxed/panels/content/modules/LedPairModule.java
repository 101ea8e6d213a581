// Stand-in for the panels mod: two leds as outputs led_red and led_green.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.module.io.IMultiOutput;

public class LedPairModule extends PortsModule implements IMultiOutput {
    public LedPairModule(ModuleType type, int x, int y) {
        super(type, x, y, "led_red", "led_green");
        getConfig().add(new ModuleConfigValue("brightness", 1f));
    }
}

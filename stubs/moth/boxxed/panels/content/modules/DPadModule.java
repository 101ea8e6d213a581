// Stand-in for the panels mod: a direction pad with inputs up, down, left, right and press.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.module.io.IMultiInput;

public class DPadModule extends PortsModule implements IMultiInput {
    public DPadModule(ModuleType type, int x, int y) {
        super(type, x, y, "up", "down", "left", "right", "press");
        getConfig().add(new ModuleConfigValue.InfoValue("ports", portNames()));
    }
}

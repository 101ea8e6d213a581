// Stand-in for the panels mod: three buttons as inputs button_1..button_3.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.io.IMultiInput;

public class ButtonRowModule extends PortsModule implements IMultiInput {
    public ButtonRowModule(ModuleType type, int x, int y) {
        super(type, x, y, "button_1", "button_2", "button_3");
    }
}

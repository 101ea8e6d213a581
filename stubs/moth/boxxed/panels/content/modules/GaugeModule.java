// Stand-in for the panels mod: a gauge showing a number up to its "max" setting.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.module.io.IOutput;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class GaugeModule extends Module implements IOutput {
    private final ModuleConfigValue max = getConfig().add(new ModuleConfigValue("max", 15));
    private int value;

    public GaugeModule(ModuleType type, int x, int y) {
        super(type, x, y);
    }

    public int getAnalog() { return value; }

    @Override
    public void setAnalog(int value) { this.value = Math.min(value, (Integer) max.get()); }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        tag.putInt("value", value);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        value = tag.getInt("value");
    }
}

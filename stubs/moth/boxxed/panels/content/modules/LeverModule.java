// Stand-in for the panels mod: a lever the empty-hand use switches (on = 15) unless locked.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.module.io.IInput;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class LeverModule extends Module implements IInput {
    private final ModuleConfigValue locked = getConfig().add(new ModuleConfigValue.BooleanValue("locked", false));
    private boolean on;

    public LeverModule(ModuleType type, int x, int y) {
        super(type, x, y);
    }

    @Override
    public int getAnalog() { return on ? 15 : 0; }

    @Override
    public boolean toggle(double across) {
        if ((Boolean) locked.get()) return false;
        on = !on;
        return true;
    }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        tag.putBoolean("on", on);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        on = tag.getBoolean("on");
    }
}

// Stand-in for the panels mod: a lamp holding the level set on it.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.api.module.io.IOutput;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class LampModule extends Module implements IOutput {
    public enum Color { RED, GREEN, BLUE, WHITE }

    private int level;

    public LampModule(ModuleType type, int x, int y) {
        super(type, x, y);
        getConfig().add(new ModuleConfigValue.EnumValue("color", Color.RED));
    }

    public int getAnalog() { return level; }

    @Override
    public void setAnalog(int value) { level = value; }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        tag.putInt("level", level);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        level = tag.getInt("level");
    }
}

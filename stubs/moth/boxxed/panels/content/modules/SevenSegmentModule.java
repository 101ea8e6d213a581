// Stand-in for the panels mod: a seven-segment display showing a string.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class SevenSegmentModule extends Module {
    public String display = "";

    public SevenSegmentModule(ModuleType type, int x, int y) {
        super(type, x, y);
        getConfig().add(new ModuleConfigValue("digits", 4));
    }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        tag.putString("display", display);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        display = tag.getString("display");
    }
}

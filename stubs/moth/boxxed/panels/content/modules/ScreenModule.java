// Stand-in for the panels mod: a text screen.
package moth.boxxed.panels.content.modules;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class ScreenModule extends Module {
    public String displayText = "";

    public ScreenModule(ModuleType type, int x, int y) {
        super(type, x, y);
    }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        tag.putString("display_text", displayText);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        displayText = tag.getString("display_text");
    }
}

// Stand-in for the panels mod: a module's config values in order.
package moth.boxxed.panels.api.module.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class ModuleConfig {
    private final List<ModuleConfigValue> values = new ArrayList<>();

    public <V extends ModuleConfigValue> V add(V value) {
        values.add(value);
        return value;
    }

    public List<ModuleConfigValue> getValues() { return values; }

    public ModuleConfigValue get(String id) {
        for (ModuleConfigValue value : values) if (value.getId().equals(id)) return value;
        return null;
    }

    public void load(String id, CompoundTag tag, HolderLookup.Provider registries) {
        ModuleConfigValue value = get(id);
        if (value != null) value.load(tag, registries);
    }
}

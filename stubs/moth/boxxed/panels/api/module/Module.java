// Stand-in for the panels mod: a module on a panel's grid, with its name, cell, config and own state.
package moth.boxxed.panels.api.module;

import moth.boxxed.panels.api.module.config.ModuleConfig;
import moth.boxxed.panels.api.module.config.ModuleConfigValue;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.joml.Vector2i;

public abstract class Module {
    public final ModuleType type;
    private String name;
    private Vector2i pos;
    private final ModuleConfig config = new ModuleConfig();
    private final ModuleConfigValue nameValue;

    protected Module(ModuleType type, int x, int y) {
        this.type = type;
        this.name = type.getId();
        this.pos = new Vector2i(x, y);
        nameValue = config.add(new ModuleConfigValue.StringValue("name", name));
    }

    public String getName() { return name; }

    // The panel keeps its map key equal to the name (see AbstractPanelBlockEntity.renameModule).
    public void setName(String name) {
        this.name = name;
        nameValue.set(name);
    }

    public Vector2i getPos() { return pos; }

    public void setPos(int x, int y) { pos = new Vector2i(x, y); }

    public ModuleConfig getConfig() { return config; }

    // The empty-hand use; across is the aimed point across the cell (0..1). True when the state changed.
    public boolean toggle(double across) { return false; }

    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("type", type.getId());
        tag.putString("name", name);
        tag.putInt("pos_x", pos.x);
        tag.putInt("pos_y", pos.y);
        CompoundTag values = new CompoundTag();
        for (ModuleConfigValue value : config.getValues()) {
            CompoundTag saved = new CompoundTag();
            value.save(saved, registries);
            values.put(value.getId(), saved);
        }
        tag.put("config", values);
    }

    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        name = tag.getString("name");
        pos = new Vector2i(tag.getInt("pos_x"), tag.getInt("pos_y"));
        CompoundTag values = tag.getCompound("config");
        for (String id : values.getAllKeys()) config.load(id, values.getCompound(id), registries);
    }
}

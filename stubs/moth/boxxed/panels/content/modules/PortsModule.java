// Stand-in for the panels mod: a module with named ports (0..15 each), inputs or outputs.
package moth.boxxed.panels.content.modules;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.io.IInput;
import moth.boxxed.panels.api.module.io.IMultiInput;
import moth.boxxed.panels.api.module.io.IOutput;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class PortsModule extends Module {
    private final Map<String, Integer> ports = new LinkedHashMap<>();

    protected PortsModule(ModuleType type, int x, int y, String... names) {
        super(type, x, y);
        for (String name : names) ports.put(name, 0);
    }

    public List<String> portNames() { return List.copyOf(ports.keySet()); }

    public int getPort(String name) { return ports.get(name); }

    public void getValues(BiConsumer<String, IInput> consumer) {
        for (String name : ports.keySet()) consumer.accept(name, () -> ports.get(name));
    }

    public void setValues(BiConsumer<String, IOutput> consumer) {
        for (String name : ports.keySet()) consumer.accept(name, value -> ports.put(name, value));
    }

    // Inputs: the cell is split across into one strip per port, in order; the aimed strip's port switches.
    @Override
    public boolean toggle(double across) {
        if (!(this instanceof IMultiInput)) return false;
        List<String> names = portNames();
        String name = names.get(Math.min(names.size() - 1, (int) (across * names.size())));
        ports.put(name, ports.get(name) > 0 ? 0 : 15);
        return true;
    }

    @Override
    public void saveData(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveData(tag, registries);
        CompoundTag saved = new CompoundTag();
        ports.forEach(saved::putInt);
        tag.put("ports", saved);
    }

    @Override
    public void loadData(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadData(tag, registries);
        CompoundTag saved = tag.getCompound("ports");
        for (String name : ports.keySet()) ports.put(name, saved.getInt(name));
    }
}

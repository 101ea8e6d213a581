// Stand-in for the panels mod: one configurable value of a module, saved under "value".
package moth.boxxed.panels.api.module.config;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LeafTag;
import net.minecraft.network.chat.Component;

// A plain value (number, boolean or string) saves itself as it is.
public class ModuleConfigValue {
    private final String id;
    protected Object value;

    public ModuleConfigValue(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public String getId() { return id; }

    public Component getName() { return Component.translatable("panels.config." + id); }

    public Object get() { return value; }

    public void set(Object value) { this.value = value; }

    public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.put("value", new LeafTag(value)); }

    public void load(CompoundTag tag, HolderLookup.Provider registries) { value = ((LeafTag) tag.get("value")).value(); }

    public static class BooleanValue extends ModuleConfigValue {
        public BooleanValue(String id, boolean value) { super(id, value); }
    }

    public static class StringValue extends ModuleConfigValue {
        public StringValue(String id, String value) { super(id, value); }
    }

    public static class EnumValue extends ModuleConfigValue {
        public EnumValue(String id, Enum<?> value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.putString("value", ((Enum<?>) value).name()); }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) {
            for (Enum<?> e : ((Enum<?>) value).getDeclaringClass().getEnumConstants())
                if (e.name().equals(tag.getString("value"))) value = e;
        }
    }

    // Shown only: its value is none of the editable kinds and it is not saved.
    public static class InfoValue extends ModuleConfigValue {
        public InfoValue(String id, Object value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) {}

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) {}
    }
}

// Stand-in for the panels mod: one configurable value of a module, saved under "value".
package moth.boxxed.panels.api.module.config;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public abstract class ModuleConfigValue {
    private final String id;
    protected Object value;

    protected ModuleConfigValue(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public String getId() { return id; }

    public Component getName() { return Component.translatable("panels.config." + id); }

    public Object get() { return value; }

    public void set(Object value) { this.value = value; }

    public abstract void save(CompoundTag tag, HolderLookup.Provider registries);

    public abstract void load(CompoundTag tag, HolderLookup.Provider registries);

    public static class BooleanValue extends ModuleConfigValue {
        public BooleanValue(String id, boolean value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.putBoolean("value", (Boolean) value); }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) { value = tag.getBoolean("value"); }
    }

    public static class StringValue extends ModuleConfigValue {
        public StringValue(String id, String value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.putString("value", (String) value); }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) { value = tag.getString("value"); }
    }

    public static class IntValue extends ModuleConfigValue {
        public IntValue(String id, int value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.putInt("value", (Integer) value); }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) { value = tag.getInt("value"); }
    }

    public static class FloatValue extends ModuleConfigValue {
        public FloatValue(String id, float value) { super(id, value); }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider registries) { tag.putFloat("value", (Float) value); }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider registries) { value = tag.getFloat("value"); }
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

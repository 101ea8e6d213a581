// Stand-in for Minecraft: an item stack with data components and its save and network codecs.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public Tag encode(ItemStack stack) {
            CompoundTag tag = new CompoundTag();
            if (stack.isEmpty()) return tag;
            tag.putString("id", stack.item.getId().toString());
            tag.putInt("count", stack.count);
            CompoundTag components = new CompoundTag();
            // Every component is written, not only the changes from the item's defaults as
            // Minecraft saves them.
            stack.components.forEach((type, value) -> components.put(componentId(type).toString(), encodeValue(type, value)));
            tag.put("components", components);
            return tag;
        }

        @Override
        public ItemStack decode(Tag tag) {
            CompoundTag compound = (CompoundTag) tag;
            if (!compound.contains("id")) return EMPTY;
            ItemStack stack = new ItemStack(Item.byId(compound.getString("id")), compound.getInt("count"));
            CompoundTag components = compound.getCompound("components");
            for (String id : components.getAllKeys()) {
                DataComponentType<?> type = Registry.of(Registries.DATA_COMPONENT_TYPE).get(ResourceLocation.parse(id));
                stack.components.put(type, type.codec().decode(components.get(id)));
            }
            return stack;
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            ItemStack stack = new ItemStack(Item.byId(buf.readUtf()), count);
            for (int i = buf.readVarInt(); i > 0; i--) {
                DataComponentType<?> type = Registry.of(Registries.DATA_COMPONENT_TYPE).get(ResourceLocation.parse(buf.readUtf()));
                stack.components.put(type, type.streamCodec().decode(buf));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            // The item goes as its id string and components as a count then id and value pairs,
            // where Minecraft sends a registry number and a patch of added and removed components.
            buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
            if (stack.isEmpty()) return;
            buf.writeUtf(stack.item.getId().toString());
            buf.writeVarInt(stack.components.size());
            stack.components.forEach((type, value) -> {
                buf.writeUtf(componentId(type).toString());
                encodeValue(type, buf, value);
            });
        }
    };

    private final Item item;
    private int count;
    /**
     * Holds only components set on this stack, where Minecraft's stack also reports its item's
     * default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    private static ResourceLocation componentId(DataComponentType<?> type) {
        return Registry.of(Registries.DATA_COMPONENT_TYPE).getKey(type);
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encodeValue(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    @SuppressWarnings("unchecked")
    private static <T> void encodeValue(DataComponentType<T> type, RegistryFriendlyByteBuf buf, Object value) {
        ((StreamCodec<RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buf, (T) value);
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Always the item's translated name, where Minecraft first uses a custom name component if one
     * is set.
     */
    public MutableComponent getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.count == b.count && a.components.equals(b.components);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : Objects.hash(stack.item, stack.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

/*
 * Ties one module channel to a Redstone Link network through two frequency item stacks plus
 * LinkOptions. The constructor reduces each stack to EMPTY or count 1, so stack size never affects
 * equality, hashing or the network key built from the stacks. equals and hashCode compare items by
 * their item and components rather than by ItemStack identity. ModuleLinks uses isMeaningful to
 * decide which entries to keep.
 */
package dev.lanvidor.link;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Связь канала модуля с сетью Redstone Link: две частоты и настройки.
 * Частоты хранятся копиями с количеством 1.
 */
public final class ModuleLink {

    /**
     * Not meaningful, so ModuleLinks hands this out for channels it does not store.
     */
    public static final ModuleLink EMPTY =
            new ModuleLink(ItemStack.EMPTY, ItemStack.EMPTY, LinkOptions.DEFAULT);

    /**
     * The options fields sit in the same map as first and second, because LinkOptions supplies a
     * MapCodec.
     */
    public static final Codec<ModuleLink> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("first", ItemStack.EMPTY).forGetter(ModuleLink::first),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("second", ItemStack.EMPTY).forGetter(ModuleLink::second),
            LinkOptions.MAP_CODEC.forGetter(ModuleLink::options)
    ).apply(i, ModuleLink::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, ModuleLink> STREAM_CODEC = StreamCodec.composite(
            ItemStack.OPTIONAL_STREAM_CODEC, ModuleLink::first,
            ItemStack.OPTIONAL_STREAM_CODEC, ModuleLink::second,
            LinkOptions.STREAM_CODEC, ModuleLink::options,
            ModuleLink::new
    );

    private final ItemStack first;
    private final ItemStack second;
    private final LinkOptions options;

    public ModuleLink(ItemStack first, ItemStack second, LinkOptions options) {
        // An empty input becomes the shared EMPTY, and any other stack is stored with count 1. For
        // example, a stack of 16 is kept as 1.
        this.first = first.isEmpty() ? ItemStack.EMPTY : first.copyWithCount(1);
        this.second = second.isEmpty() ? ItemStack.EMPTY : second.copyWithCount(1);
        this.options = options;
    }

    public ItemStack first() {
        return first;
    }

    public ItemStack second() {
        return second;
    }

    public LinkOptions options() {
        return options;
    }

    public boolean inverted() {
        return options.inverted();
    }

    public SignalMode mode() {
        return options.mode();
    }

    /**
     * Запись нужна, если задана хоть одна частота или настройки отличаются
     * от значений по умолчанию.
     */
    public boolean isMeaningful() {
        // A link with no frequencies but inverted set is kept. A link with no frequencies and
        // DEFAULT options is not.
        return !hasNoFrequency() || !options.equals(LinkOptions.DEFAULT);
    }

    public boolean hasNoFrequency() {
        return first.isEmpty() && second.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleLink other)) return false;
        // Counts are 1 on both sides after construction, so the item stacks effectively match on
        // item and components.
        return options.equals(other.options)
                && ItemStack.matches(first, other.first)
                && ItemStack.matches(second, other.second);
    }

    @Override
    public int hashCode() {
        // Hashes item and components, which keeps the hash consistent with equals.
        return Objects.hash(
                ItemStack.hashItemAndComponents(first),
                ItemStack.hashItemAndComponents(second),
                options);
    }

    @Override
    public String toString() {
        return "ModuleLink[" + first + ", " + second + ", " + options + "]";
    }
}

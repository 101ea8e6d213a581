// Stand-in for Minecraft: a tag and the entries it holds.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation id;
    /**
     * Holds its own entries, unlike Minecraft, where tag contents live in the registry.
     */
    private final Set<T> values = new HashSet<>();

    private TagKey(ResourceLocation id) {
        this.id = id;
    }

    public static <T> TagKey<T> create(ResourceLocation id) {
        return new TagKey<>(id);
    }

    public TagKey<T> add(T value) {
        values.add(value);
        return this;
    }

    public boolean contains(T value) { return values.contains(value); }

    @Override
    public String toString() { return "#" + id; }
}

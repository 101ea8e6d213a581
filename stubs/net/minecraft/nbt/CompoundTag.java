// Stand-in for Minecraft: a named, insertion-ordered group of tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private Object value(String key) {
        return tags.get(key) instanceof LeafTag leaf ? leaf.value() : null;
    }

    public void putInt(String key, int value) {
        put(key, new LeafTag(value));
    }

    public int getInt(String key) {
        return value(key) instanceof Number n ? n.intValue() : 0;
    }

    public void putString(String key, String value) {
        put(key, new LeafTag(value));
    }

    public String getString(String key) {
        return value(key) instanceof String s ? s : "";
    }

    public void putBoolean(String key, boolean value) {
        put(key, new LeafTag(value));
    }

    public boolean getBoolean(String key) {
        return value(key) instanceof Boolean b && b;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, such as {a=1, b="x"}, unlike Minecraft, whose text form uses
        // colons.
        return tags.toString();
    }
}

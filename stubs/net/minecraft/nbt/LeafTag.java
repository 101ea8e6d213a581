// Stand-in for Minecraft: a single value (number, string or boolean) in the saved data tree.
package net.minecraft.nbt;

public record LeafTag(Object value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value instanceof String s ? '"' + s + '"' : String.valueOf(value);
    }
}

// Stand-in for Minecraft: a node of the saved data tree.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

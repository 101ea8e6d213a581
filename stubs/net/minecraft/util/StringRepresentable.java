// Stand-in for Minecraft: an enum with a saved name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}

// Stand-in for Minecraft: registry lookups handed to save and load.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}

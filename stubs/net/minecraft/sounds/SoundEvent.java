// Stand-in for Minecraft: a sound kind.
package net.minecraft.sounds;

/**
 * A bare string id, where Minecraft's holds a ResourceLocation.
 */
public record SoundEvent(String id) {}

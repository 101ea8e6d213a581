// Stand-in for Minecraft: one laid-out line of text.
package net.minecraft.util;

/**
 * Plain text, where Minecraft's is an interface over styled characters.
 */
public record FormattedCharSequence(String text) {}

// Stand-in for Minecraft: writes a value to a buffer, the value first (fits instance methods).
package net.minecraft.network.codec;

public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buf);
}

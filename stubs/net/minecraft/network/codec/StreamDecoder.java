// Stand-in for Minecraft: reads a value from a buffer.
package net.minecraft.network.codec;

public interface StreamDecoder<B, V> {
    V decode(B buf);
}

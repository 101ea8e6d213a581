// Stand-in for Minecraft: the network buffer payloads are written to.
package net.minecraft.network;

/**
 * Holds no registry access, unlike Minecraft's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}

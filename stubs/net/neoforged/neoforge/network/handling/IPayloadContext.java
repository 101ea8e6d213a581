// Stand-in for NeoForge: the receiving side of a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /**
     * Returns void, not NeoForge's future.
     */
    void enqueueWork(Runnable task);
}

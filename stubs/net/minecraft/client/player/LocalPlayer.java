// Stand-in for Minecraft: the client's player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public LocalPlayer(UUID uuid, ClientLevel level, ItemStack[] items) {
        super(uuid, level, items);
    }

    @Override
    public void closeContainer() {
        // Closes the server player's menu directly, unlike Minecraft, which sends a close packet.
        net.minecraft.server.Game.current().serverPlayer.closeContainer();
    }
}

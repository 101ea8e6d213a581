// Stand-in for Minecraft: the server's player.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public ServerPlayer(UUID uuid, ServerLevel level, ItemStack[] items) {
        super(uuid, level, items);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        // The container id is always 1 here and the screen opens in-process, where Minecraft
        // counts ids up and sends a packet.
        containerMenu = provider.createMenu(1, getInventory(), this);
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(data);
        net.minecraft.client.gui.screens.MenuScreens.open(containerMenu.getType(), data, provider.getDisplayName());
    }

    @Override
    public void closeContainer() {
        net.minecraft.client.gui.screens.MenuScreens.close(this);
    }
}

// Stand-in for Minecraft: the screens tied to menu types; opens and closes a menu on the client, single player.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second registration for one menu type silently replaces the first here, whereas
        // Minecraft throws an IllegalStateException.
        SCREENS.put(type, factory);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void open(MenuType<T> type, RegistryFriendlyByteBuf data, Component title) {
        Minecraft mc = Minecraft.getInstance();
        Inventory inventory = mc.player.getInventory();
        // The window id is always 1 here; in Minecraft it comes from the server's open-screen
        // packet.
        T menu = type.create(1, inventory, data);
        mc.player.containerMenu = menu;
        mc.setScreen(((ScreenConstructor<T, ?>) SCREENS.get(type)).create(menu, inventory, title));
    }

    // The server's menu closes first, as the close packet reaches it before the client's screen goes.
    public static void close(Player server) {
        Minecraft mc = Minecraft.getInstance();
        closeMenu(server);
        if (mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen(null);
        closeMenu(mc.player);
    }

    private static void closeMenu(Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        player.containerMenu = null;
        if (menu != null) menu.removed(player);
    }
}

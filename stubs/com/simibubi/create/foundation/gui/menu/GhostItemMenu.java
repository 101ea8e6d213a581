// Stand-in for Create: a menu whose extra slots hold one-item ghost copies instead of real stacks.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public abstract class GhostItemMenu<T> extends AbstractContainerMenu {
    private static final int PLAYER_SLOTS = 36;
    protected Player player;
    protected T contentHolder;
    protected ItemStackHandler ghostInventory;

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id);
        player = inv.player;
        open(createOnClient(extraData));
    }

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inv, T content) {
        super(type, id);
        player = inv.player;
        open(content);
    }

    private void open(T content) {
        contentHolder = content;
        ghostInventory = createGhostInventory();
        addSlots();
    }

    protected abstract ItemStackHandler createGhostInventory();

    protected abstract boolean allowRepeats();

    protected abstract T createOnClient(RegistryFriendlyByteBuf extraData);

    protected abstract void addSlots();

    protected abstract void saveData(T content);

    protected void addPlayerSlots(int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(player.getInventory(), 9 + row * 9 + col, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(player.getInventory(), col, x + col * 18, y + 58));
    }

    @Override
    public void clicked(int slotId, int button, Player player) {
        if (slotId < PLAYER_SLOTS) {
            super.clicked(slotId, button, player);
            return;
        }
        // Every click type and button is handled alike here, unlike Create's menu, which ignores
        // throw clicks on ghost slots.
        ItemStack ghost = getCarried().copyWithCount(1);
        if (!allowRepeats() && !ghost.isEmpty())
            for (int i = PLAYER_SLOTS; i < slots.size(); i++)
                if (ItemStack.matches(slots.get(i).getItem(), ghost)) return;
        slots.get(slotId).set(ghost);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        saveData(contentHolder);
    }
}

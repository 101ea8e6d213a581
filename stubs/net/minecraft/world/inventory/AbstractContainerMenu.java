// Stand-in for Minecraft: a menu of slots with the stack carried by the mouse.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /**
     * Ignores the button and always swaps the carried stack with the slot's, where Minecraft
     * merges, splits and checks what the slot accepts.
     */
    public void clicked(int slotId, int button, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack held = slot.getItem();
        slot.set(carried);
        carried = held;
    }

    public void removed(Player player) {
        if (player.level().isClientSide || carried.isEmpty()) return;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++)
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, carried);
                break;
            }
        carried = ItemStack.EMPTY;
    }
}

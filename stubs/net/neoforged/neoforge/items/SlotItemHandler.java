// Stand-in for NeoForge: a menu slot over one slot of an item stack handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final ItemStackHandler handler;
    private final int slot;

    public SlotItemHandler(ItemStackHandler handler, int index, int x, int y) {
        // Passes a null container; NeoForge passes an empty one.
        super(null, index, x, y);
        this.handler = handler;
        this.slot = index;
    }

    @Override
    public ItemStack getItem() { return handler.getStackInSlot(slot); }

    @Override
    public void set(ItemStack stack) { handler.setStackInSlot(slot, stack); }
}

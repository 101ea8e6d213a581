// Stand-in for Minecraft: one slot of a menu over a container, at a position in the screen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }

    /**
     * Writes straight through, without the setChanged call that Minecraft's Slot makes.
     */
    public void set(ItemStack stack) { container.setItem(slot, stack); }

    public boolean isActive() { return true; }
}

// Stand-in for NeoForge: a fixed number of item stack slots.
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    /**
     * Skips NeoForge's slot check and onContentsChanged call.
     */
    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
}

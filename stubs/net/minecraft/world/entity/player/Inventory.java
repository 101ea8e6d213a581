// Stand-in for Minecraft: a player's 36 slots (0-8 the hotbar) and the off hand (36).
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    public final ItemStack[] items;
    public int selected;

    public Inventory(Player player, ItemStack[] items) {
        this.player = player;
        this.items = items;
    }

    /**
     * Fixed at 36 here; Minecraft's count adds armour and off hand, 41.
     */
    @Override
    public int getContainerSize() { return 36; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}

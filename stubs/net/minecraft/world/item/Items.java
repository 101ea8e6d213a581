// Stand-in for Minecraft: the vanilla items the runs use as frequencies.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item RED_DYE = new Item("minecraft:red_dye");
    public static final Item BLUE_DYE = new Item("minecraft:blue_dye");
    public static final Item GREEN_DYE = new Item("minecraft:green_dye");

    private Items() {}
}

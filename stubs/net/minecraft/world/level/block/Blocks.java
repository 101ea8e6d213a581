// Stand-in for Minecraft: the vanilla blocks the runs use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");

    private Blocks() {}
}

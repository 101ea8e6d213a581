// Stand-in for Minecraft: a looked-at block and the point on its face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, BlockPos pos) {
        super(location);
        this.pos = pos;
    }

    /**
     * Always BLOCK here, where Minecraft's can also report a miss.
     */
    @Override
    public Type getType() { return Type.BLOCK; }

    public BlockPos getBlockPos() { return pos; }
}

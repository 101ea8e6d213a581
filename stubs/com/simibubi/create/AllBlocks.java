// Stand-in for Create: its blocks.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class AllBlocks {
    public static final Entry<RedstoneLinkBlock> REDSTONE_LINK = new Entry<>(new RedstoneLinkBlock());

    private AllBlocks() {}

    /**
     * Create's block fields are Registrate BlockEntry objects, not this class.
     */
    public static final class Entry<T extends Block> {
        private final T block;

        Entry(T block) {
            this.block = block;
        }

        public BlockState getDefaultState() { return block.defaultBlockState(); }

        public boolean has(BlockState state) { return state.is(block); }
    }
}

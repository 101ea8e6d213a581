// Stand-in for Minecraft: a block entity kind and its factory.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final Factory<T> factory;

    /**
     * Registers itself when built and has no set of valid blocks, unlike Minecraft's.
     */
    public BlockEntityType(String id, Factory<T> factory) {
        this.factory = factory;
        Registry.of(Registries.BLOCK_ENTITY_TYPE).register(ResourceLocation.parse(id), this);
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(this, pos, state); }
}

// Stand-in for Minecraft: a world of chunks, block states and block entities.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public abstract class Level {
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<ChunkPos, LevelChunk> chunks;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, Map<ChunkPos, LevelChunk> chunks) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.chunks = chunks;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public boolean isLoaded(BlockPos pos) { return chunks.containsKey(new ChunkPos(pos)); }

    /**
     * Unloaded chunks read as air here, where Minecraft's server level would load or generate the
     * chunk.
     */
    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(new ChunkPos(pos));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public abstract long getGameTime();

    /**
     * Does nothing here, where Minecraft's server level sends the change to watching clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
}

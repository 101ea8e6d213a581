// Stand-in for Minecraft: the server's world; the host places blocks and unloads and loads chunks here.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private record Unloaded(Map<BlockPos, BlockState> states, Map<BlockPos, CompoundTag> blockEntities) {}

    private final Map<ChunkPos, Unloaded> unloaded = new HashMap<>();
    private long gameTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(false, dimension, new HashMap<>());
    }

    public Map<ChunkPos, LevelChunk> chunks() { return chunks; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override
    public long getGameTime() { return gameTime; }

    public void advanceTime() { gameTime++; }

    public void setBlock(BlockPos pos, BlockState state) {
        LevelChunk chunk = chunks.computeIfAbsent(new ChunkPos(pos), LevelChunk::new);
        chunk.states.put(pos, state);
        BlockEntity old = chunk.getBlockEntities().remove(pos);
        if (old != null) old.setRemoved();
        // A new block entity is made on every placement, even when the same state is set again,
        // unlike Minecraft, which leaves an unchanged block alone.
        BlockEntity be = state.getBlock().newBlockEntity(pos, state);
        if (be != null) {
            be.setLevel(this);
            chunk.getBlockEntities().put(pos, be);
        }
        sendBlockUpdated(pos, state, state, 3);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft mc = Minecraft.getInstance();
        // Rebuilds the client's copy of the block entity at once instead of sending a block update
        // packet.
        if (mc.level != null) mc.level.remake(pos);
    }

    public void unloadChunk(ChunkPos pos) {
        LevelChunk chunk = chunks.remove(pos);
        Map<BlockPos, CompoundTag> saved = new HashMap<>();
        chunk.getBlockEntities().forEach((p, be) -> {
            saved.put(p, be.saveWithFullMetadata());
            be.setRemoved();
        });
        unloaded.put(pos, new Unloaded(chunk.states, saved));
        chunk.states.keySet().forEach(p -> sendBlockUpdated(p, null, null, 3));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this, chunk));
    }

    public void loadChunk(ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(pos);
        Unloaded saved = unloaded.remove(pos);
        chunk.states.putAll(saved.states());
        saved.blockEntities().forEach((p, tag) -> {
            BlockEntity be = BlockEntity.loadStatic(p, saved.states().get(p), tag);
            be.setLevel(this);
            chunk.getBlockEntities().put(p, be);
        });
        chunks.put(pos, chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk));
    }
}

// Stand-in for Minecraft: the client's world, reading the server's blocks and keeping its own block entity copies.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();

    public ClientLevel(ServerLevel server) {
        super(true, server.dimension(), server.chunks());
        this.server = server;
    }

    @Override
    public long getGameTime() { return server.getGameTime(); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Block entities are copied lazily from the server level by a full save and load, unlike
        // Minecraft, where the client receives them in network packets.
        return copies.computeIfAbsent(pos, p -> {
            BlockEntity original = server.getBlockEntity(p);
            if (original == null) return null;
            BlockEntity copy = BlockEntity.loadStatic(p, original.getBlockState(), original.saveWithFullMetadata());
            copy.setLevel(this);
            return copy;
        });
    }

    public void remake(BlockPos pos) {
        if (copies.remove(pos) != null) getBlockEntity(pos);
    }
}

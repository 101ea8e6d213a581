// Stand-in for Minecraft: a block kind, its block entity and its own use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id) {
        this.id = ResourceLocation.parse(id);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public MutableComponent getName() {
        return Component.translatable("block." + id.namespace() + "." + id.path());
    }

    /**
     * Always null here, where in Minecraft only blocks implementing EntityBlock make one.
     */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() { return id.toString(); }
}

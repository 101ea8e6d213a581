// Stand-in for Create: the redstone link block; using it with an item sets its first frequency item.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RedstoneLinkBlock extends Block {
    public RedstoneLinkBlock() {
        super("create:redstone_link");
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AllBlockEntityTypes.REDSTONE_LINK.create(pos, state);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.getItemInHand(hand);
        LinkBehaviour link = BlockEntityBehaviour.get(level.getBlockEntity(pos), LinkBehaviour.TYPE);
        if (held.isEmpty() || link == null) return InteractionResult.PASS;
        // The held item always sets the first frequency, wherever the block is hit; in Create,
        // aiming picks which of the two slots is set.
        link.setFrequency(held, link.getNetworkKey().getSecond().getStack());
        return InteractionResult.SUCCESS;
    }
}

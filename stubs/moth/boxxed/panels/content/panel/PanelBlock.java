// Stand-in for the panels mod: a panel block; its use goes to its panel block entity.
package moth.boxxed.panels.content.panel;

import java.util.function.Supplier;

import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PanelBlock extends Block {
    private final Supplier<? extends BlockEntityType<?>> type;

    public PanelBlock(String id, Supplier<? extends BlockEntityType<?>> type) {
        super(id);
        this.type = type;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.get().create(pos, state); }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return level.getBlockEntity(pos) instanceof AbstractPanelBlockEntity panel
                ? panel.use(player, hand, hit.getLocation()) : InteractionResult.PASS;
    }
}

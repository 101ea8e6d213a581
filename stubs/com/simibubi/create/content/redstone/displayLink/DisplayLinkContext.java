// Stand-in for Create: a display link's target; send() asks the target for its stats and writes the lines.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
    private final Level level;
    private final BlockPos targetPos;

    /**
     * Create builds this from the display link block entity, not from a target position, and has
     * no static send.
     */
    public DisplayLinkContext(Level level, BlockPos targetPos) {
        this.level = level;
        this.targetPos = targetPos;
    }

    public BlockEntity getTargetBlockEntity() {
        return level.getBlockEntity(targetPos);
    }

    public static DisplayTargetStats send(Level level, BlockPos targetPos, List<String> lines) {
        DisplayLinkContext context = new DisplayLinkContext(level, targetPos);
        BlockEntity be = context.getTargetBlockEntity();
        DisplayTarget target = be == null ? null : DisplayTarget.BY_BLOCK_ENTITY.get(be.getType());
        if (target == null) return null;
        DisplayTargetStats stats = target.provideStats(context);
        for (int line = 0; line < Math.min(lines.size(), stats.maxRows()); line++)
            target.acceptText(line, List.of(Component.literal(lines.get(line))), context);
        return stats;
    }
}

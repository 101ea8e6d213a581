// Stand-in for the panels mod: the three panel block entity types.
package moth.boxxed.panels.index;

import java.util.function.Supplier;

import moth.boxxed.panels.content.panel.PanelBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class PanelBlockEntities {
    private static final BlockEntityType<PanelBlockEntity> PANEL_TYPE = new BlockEntityType<>("panels:panel", PanelBlockEntity::new);
    private static final BlockEntityType<PanelBlockEntity> WALL_PANEL_TYPE = new BlockEntityType<>("panels:wall_panel", PanelBlockEntity::new);
    private static final BlockEntityType<PanelBlockEntity> CEILING_PANEL_TYPE = new BlockEntityType<>("panels:ceiling_panel", PanelBlockEntity::new);

    public static final Supplier<BlockEntityType<PanelBlockEntity>> PANEL = () -> PANEL_TYPE;
    public static final Supplier<BlockEntityType<PanelBlockEntity>> WALL_PANEL = () -> WALL_PANEL_TYPE;
    public static final Supplier<BlockEntityType<PanelBlockEntity>> CEILING_PANEL = () -> CEILING_PANEL_TYPE;

    private PanelBlockEntities() {}
}

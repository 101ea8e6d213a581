// Stand-in for the panels mod: the three panel blocks.
package moth.boxxed.panels.index;

import moth.boxxed.panels.content.panel.PanelBlock;

public final class PanelBlocks {
    public static final PanelBlock PANEL = new PanelBlock("panels:panel", PanelBlockEntities.PANEL);
    public static final PanelBlock WALL_PANEL = new PanelBlock("panels:wall_panel", PanelBlockEntities.WALL_PANEL);
    public static final PanelBlock CEILING_PANEL = new PanelBlock("panels:ceiling_panel", PanelBlockEntities.CEILING_PANEL);

    private PanelBlocks() {}
}

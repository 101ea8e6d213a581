// Stand-in for the panels mod: the client's moving of a module to another cell.
package moth.boxxed.panels.api.module;

import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Vector2i;

public final class PlacementManager {
    private static Module moving;

    private PlacementManager() {}

    public static void startMovingModule(Object panel, Module module) { moving = module; }

    public static boolean isMovingModule() { return moving != null; }

    // Puts the module at the cell the client player aims at on a panel; aiming elsewhere leaves it in place.
    public static void stopMoving() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player.pick(mc.player.blockInteractionRange(), 1f, false) instanceof BlockHitResult hit
                && mc.level.getBlockEntity(hit.getBlockPos()) instanceof AbstractPanelBlockEntity panel) {
            Vector2i cell = panel.cellAt(hit.getLocation());
            moving.setPos(cell.x, cell.y);
        }
        moving = null;
    }
}

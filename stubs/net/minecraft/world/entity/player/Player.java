// Stand-in for Minecraft: a player with hands, an aim, a position and an open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final UUID uuid;
    private final Level level;
    private final Inventory inventory;
    public AbstractContainerMenu containerMenu;
    public int tickCount;
    private boolean shiftKeyDown;
    private Vec3 position = new Vec3(0.5, 0, 0.5);
    private HitResult aim = new HitResult(position);

    protected Player(UUID uuid, Level level, ItemStack[] items) {
        this.uuid = uuid;
        this.level = level;
        this.inventory = new Inventory(this, items);
    }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public Inventory getInventory() { return inventory; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void setPos(Vec3 position) { this.position = position; }

    public void setAim(HitResult aim) { this.aim = aim; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.items[hand == InteractionHand.MAIN_HAND ? inventory.selected : 36];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.items[hand == InteractionHand.MAIN_HAND ? inventory.selected : 36] = stack;
    }

    /**
     * Fixed here, where Minecraft reads the block interaction range attribute.
     */
    public double blockInteractionRange() { return 4.5; }

    /**
     * Ignores its arguments and returns what setAim stored, where Minecraft ray-traces from the
     * eyes.
     */
    public HitResult pick(double range, float partialTick, boolean fluids) { return aim; }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x() - x, dy = position.y() - y, dz = position.z() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Ignores actionBar and appends every message to the client's list.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().messages.add(message);
    }

    public abstract void closeContainer();
}

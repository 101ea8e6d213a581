// Stand-in for Minecraft: a screen over a menu; slot clicks go to the server's menu and come back.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Game;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected abstract void renderLabels(GuiGraphics g, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBg(g, partialTick, mouseX, mouseY);
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots)
            if (slot.isActive() && !slot.getItem().isEmpty()) g.renderItem(slot.getItem(), slot.x, slot.y);
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
        if (!menu.getCarried().isEmpty()) g.renderItem(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        double x = mouseX - leftPos, y = mouseY - topPos;
        for (Slot slot : menu.slots)
            if (slot.isActive() && x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) {
                ServerPlayer server = Game.current().serverPlayer;
                AbstractContainerMenu remote = server.containerMenu;
                // Every click reaches the server's menu as a plain click with this button, handled
                // at once; Minecraft's screen also tells shift-clicks, drags, double clicks and
                // number keys apart and sends the click as a packet.
                remote.clicked(slot.index, button, server);
                for (int i = 0; i < menu.slots.size(); i++) {
                    Slot mine = menu.slots.get(i);
                    if (mine.getItem() != remote.slots.get(i).getItem()) mine.set(remote.slots.get(i).getItem().copy());
                }
                menu.setCarried(remote.getCarried().copy());
                return true;
            }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // Fixed to the E key here, where Minecraft checks the inventory key binding, E by default.
        if (keyCode != GLFW.GLFW_KEY_E) return false;
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}

package dev.lanvidor.menu;

import com.simibubi.create.foundation.gui.menu.GhostItemMenu;

import dev.lanvidor.LanviDor;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelLinkManager;

import java.util.HashMap;
import java.util.Map;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Ghost-slot menu for linking a module item held in a hand or a module installed on a panel block. One ghost slot pair per channel, plus a
 * settings page editing the per-module {@link LinkOptions}.
 *
 * <p>On save it writes the bound stacks and options into the held module item's link component, or onto the panel through
 * {@link PanelLinkManager}.
 */
public class ModuleLinkMenu extends GhostItemMenu<LinkContext> {

    /** The options being edited; persisted into the links on save. */
    public LinkOptions options = LinkOptions.DEFAULT;

    /** True while the settings page is shown; hides the ghost slots so they don't overlap the options. */
    public boolean settingsPage;

    public ModuleLinkMenu(int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(LanviDor.LINK_MENU.get(), id, inv, extraData);
        // This must run after super(). The field initializer setting options to DEFAULT runs once
        // super() returns, so any value set during the super constructor would be overwritten.
        loadOptions();
    }

    public ModuleLinkMenu(int id, Inventory inv, LinkContext content) {
        super(LanviDor.LINK_MENU.get(), id, inv, content);
        loadOptions();
    }

    /**
     * If no channel has a meaningful link, options stays DEFAULT.
     */
    private void loadOptions() {
        // Take the options from the first meaningful link.
        for (String channel : contentHolder.channels) {
            ModuleLink link = contentHolder.links.get(channel);
            if (link.isMeaningful()) {
                options = link.options();
                return;
            }
        }
    }

    public LinkContext context() {
        return contentHolder;
    }

    @Override
    protected ItemStackHandler createGhostInventory() {
        // Two slots per channel, at least two in total.
        ItemStackHandler handler = new ItemStackHandler(Math.max(2, contentHolder.channels.size() * 2));
        for (int i = 0; i < contentHolder.channels.size(); i++) {
            ModuleLink link = contentHolder.links.get(contentHolder.channels.get(i));
            // Channel i owns ghost slots 2i and 2i+1. Copies keep slot edits from touching the
            // stacks inside links.
            handler.setStackInSlot(i * 2, link.first().copy());
            handler.setStackInSlot(i * 2 + 1, link.second().copy());
        }
        return handler;
    }

    @Override
    protected boolean allowRepeats() {
        return true;
    }

    @Override
    protected LinkContext createOnClient(RegistryFriendlyByteBuf extraData) {
        return LinkContext.read(extraData);
    }

    @Override
    protected void addSlots() {
        // n is at least 1 so zero channels still lays out at single-channel positions and the
        // minimum height.
        int n = Math.max(1, contentHolder.channels.size());
        addPlayerSlots(LinkLayout.inventoryX(), LinkLayout.inventoryY(n));
        for (int i = 0; i < contentHolder.channels.size(); i++) {
            for (int k = 0; k < 2; k++) {
                addSlot(new SlotItemHandler(ghostInventory, i * 2 + k, LinkLayout.slotX(n, i, k), LinkLayout.slotY(n, i, k)) {
                    // Hide and disable the ghost slots on the settings page.
                    @Override
                    public boolean isActive() {
                        // Ghost slots are inactive while the settings page is shown.
                        return !settingsPage;
                    }
                });
            }
        }
    }

    @Override
    protected void saveData(LinkContext content) {
        // Only the server writes results.
        if (player.level().isClientSide) return;
        // With no channels nothing is written, and existing links stay as they are.
        if (content.channels.isEmpty()) return;

        Map<String, ModuleLink> updatedEntries = new HashMap<>();
        for (int i = 0; i < content.channels.size(); i++) {
            // Every channel gets the same options, the ones last set through LinkSettingsPayload
            // or loaded on open.
            updatedEntries.put(content.channels.get(i), new ModuleLink(
                ghostInventory.getStackInSlot(i * 2),
                ghostInventory.getStackInSlot(i * 2 + 1),
                this.options
            ));
        }
        ModuleLinks updated = new ModuleLinks(updatedEntries);

        if (content.kind == LinkContext.Kind.HAND) {
            // The hand may now hold a different or empty stack. It is re-checked before the
            // component is written.
            ItemStack stack = player.getItemInHand(content.hand);
            if (stack.isEmpty() || !ModuleType.isRegisteredModule(stack.getItem())) return;
            // An empty link set removes the component instead of storing it.
            if (updated.isEmpty()) stack.remove(LanviDor.LINK_COMPONENT.get());
            else stack.set(LanviDor.LINK_COMPONENT.get(), updated);
        } else {
            // Resolve the module at save time from the anchor + name; skip if it is no longer there.
            BlockEntity be = player.level().getBlockEntity(content.pos);
            if (!(be instanceof AbstractPanelBlockEntity panel)) return;
            // The module may have been removed while the menu was open.
            if (panel.getModule(content.moduleName) == null) return;
            PanelLinkManager.setLinks(panel, content.moduleName, updated);
        }
    }
}

package dev.lanvidor.client;

import dev.lanvidor.LanviDor;
import dev.lanvidor.ServerEvents;
import dev.lanvidor.link.ModuleIO;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.SignalMode;
import dev.lanvidor.net.MoveStatePayload;

import moth.boxxed.panels.api.module.PlacementManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side setup: screen registration, watching a moved module, and the item
 * tooltip that shows which channels and frequencies a panel has been wired to.
 */
public final class ClientSetup {

    private ClientSetup() {}

    public static void init(IEventBus modBus) {
        modBus.addListener(ClientSetup::registerScreens);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onTooltip);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onClientTick);
    }

    // The held module is watched per tick: once it is no longer being moved,
    // its configuration goes to the server.

    private static BlockPos moveWatchPos;
    private static moth.boxxed.panels.api.module.Module moveWatchModule;

    /** Remembers which module is being configured, so its moved position can be
     *  read back once it has been placed. */
    public static void watchMove(BlockPos pos, moth.boxxed.panels.api.module.Module module) {
        // Replaces any earlier watch. Only one module is tracked at a time.
        moveWatchPos = pos;
        moveWatchModule = module;
        // Tells the server the move has started. The matching false is sent by abortMove or once
        // onClientTick sends the config.
        PacketDistributor.sendToServer(new MoveStatePayload(true));
    }

    /** Stops watching the move without sending the configuration. */
    public static void abortMove() {
        moveWatchModule = null;
        moveWatchPos = null;
        PacketDistributor.sendToServer(new MoveStatePayload(false));
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        // While a module is held, show a reminder every 20 ticks
        boolean moving = PlacementManager.isMovingModule();
        var mc = Minecraft.getInstance();
        // At 20 ticks per second this refreshes the action-bar message about once a second.
        if (moving && mc.player != null && mc.player.tickCount % 20 == 0) {
            mc.player.displayClientMessage(
                Component.translatable("message.create_dashpanel.moving"), true);
        }

        // Waits until placement has ended. Clearing the fields afterwards makes the config go out
        // exactly once per watchMove.
        if (moveWatchModule == null || moving) return;
        ConfigSender.send(moveWatchPos, moveWatchModule);
        PacketDistributor.sendToServer(new MoveStatePayload(false));
        moveWatchModule = null;
        moveWatchPos = null;
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(LanviDor.LINK_MENU.get(),
            (menu, inventory, title) -> new ModuleLinkScreen(menu, inventory, title));
    }

    /**
     * Adds a line per configured channel — the channel name plus the two
     * frequencies — and notes when the output is inverted or uses a mode other
     * than hold.
     */
    private static void onTooltip(ItemTooltipEvent event) {
        ModuleLinks links = event.getItemStack().get(LanviDor.LINK_COMPONENT.get());
        // Items without the link component, or with no links, get no extra lines.
        if (links == null || links.isEmpty()) return;

        // Inversion and mode are shown once, taken from the first linked channel
        ModuleLink first = null;
        for (var entry : links.map().entrySet()) {
            var link = entry.getValue();
            // Channels without a frequency are neither listed nor used as the source of inversion
            // and mode.
            if (link.hasNoFrequency()) continue;
            if (first == null) first = link;

            String channel = ModuleIO.channelName(entry.getKey());
            MutableComponent line = Component.empty();
            // No label on the default channel
            if (!channel.isEmpty()) {
                line.append(ServerEvents.channelLabel(channel)).append(Component.literal(": "));
            }
            // Line order follows the iteration order of links.map().
            line.append(Component.translatable("tooltip.create_dashpanel.frequencies", name(link.first()), name(link.second())));
            event.getToolTip().add(line.withStyle(ChatFormatting.GOLD));
        }
        if (first != null && first.inverted()) {
            event.getToolTip().add(Component.translatable("tooltip.create_dashpanel.inverted").withStyle(ChatFormatting.GRAY));
        }
        if (first != null && first.mode() != SignalMode.HOLD) {
            event.getToolTip().add(Component.translatable("tooltip.create_dashpanel.mode", Component.translatable(first.mode().translationKey())).withStyle(ChatFormatting.GRAY));
        }
    }

    private static Component name(ItemStack stack) {
        // An empty frequency slot shows as "-".
        return stack.isEmpty() ? Component.literal("-") : stack.getHoverName();
    }
}

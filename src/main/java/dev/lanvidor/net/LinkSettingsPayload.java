package dev.lanvidor.net;

import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.menu.ModuleLinkMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C->S from the link menu's settings page: replaces the sender's edited {@link LinkOptions} on their open {@link ModuleLinkMenu}, applied to
 * every channel entry on its next save. Only honoured for the player's own open link menu.
 */
public record LinkSettingsPayload(LinkOptions options) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<LinkSettingsPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("create_dashpanel", "link_settings")
    );

    /**
     * The payload is just the LinkOptions encoding. cast() lets that codec serve as the
     * RegistryFriendlyByteBuf codec the payload type needs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LinkSettingsPayload> STREAM_CODEC = LinkOptions.STREAM_CODEC
        .map(LinkSettingsPayload::new, LinkSettingsPayload::options)
        .cast();

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(LinkSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            AbstractContainerMenu open = context.player().containerMenu;
            // If the sender's open menu is not a link menu, the options are dropped silently.
            if (open instanceof ModuleLinkMenu menu) {
                // Client-sent options pass through sanitized() before being kept for the next
                // save.
                menu.options = payload.options().sanitized();
            }
        });
    }
}

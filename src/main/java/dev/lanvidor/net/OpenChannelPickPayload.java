/*
 * Carries from server to client what the channel picker needs: the target block position and hand,
 * the channel names, the module's current links, and three optional item stacks. write and read
 * are paired through StreamCodec.ofMember, and every field is decoded in the order it is written.
 */
package dev.lanvidor.net;

import dev.lanvidor.link.ModuleLinks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * S->C: open the channel picker for {@link #channels}. Carries the live {@link #current} links so the picker can show each row's bound icons.
 */
public record OpenChannelPickPayload(
    BlockPos pos,
    InteractionHand hand,
    List<String> channels,
    ModuleLinks current,
    ItemStack first,
    ItemStack second,
    ItemStack icon
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenChannelPickPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("create_dashpanel", "open_channel_pick")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenChannelPickPayload> STREAM_CODEC = StreamCodec.ofMember(
        OpenChannelPickPayload::write,
        OpenChannelPickPayload::read
    );

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeEnum(hand);
        // The channel list has a VarInt count first, then one UTF string per name. For channels
        // ["a", "b"], write sends 2 and then "a" and "b", and read loops twice.
        buf.writeVarInt(channels.size());
        for (String channel : channels) buf.writeUtf(channel);
        ModuleLinks.STREAM_CODEC.encode(buf, current);
        // The optional codec accepts empty stacks, so first, second and icon may each be
        // ItemStack.EMPTY.
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, first);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, second);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, icon);
    }

    private static OpenChannelPickPayload read(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        InteractionHand hand = buf.readEnum(InteractionHand.class);
        int count = buf.readVarInt();
        // The ArrayList is filled from the count and passed to the record as it is.
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < count; i++) channels.add(buf.readUtf());
        // The links follow the channel names in write as well, so reordering either side would
        // misread every field after it.
        ModuleLinks current = ModuleLinks.STREAM_CODEC.decode(buf);
        ItemStack first = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack second = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        return new OpenChannelPickPayload(pos, hand, channels, current, first, second, icon);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

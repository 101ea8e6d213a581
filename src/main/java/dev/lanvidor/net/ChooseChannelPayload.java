/*
 * Sends a player's channel choice from the client to the server. The codec writes the block
 * position, then the hand, then the channel name, and reads them back in that same order. The
 * handler moves the work to the main thread and passes the three values to
 * ServerEvents.chooseChannel, but only when the sender is a ServerPlayer.
 */
package dev.lanvidor.net;

import dev.lanvidor.ServerEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C->S: the player chose a channel, aimed at the module item in {@link #hand} or an installed module at {@link #pos}'s panel. Handled by
 * {@link ServerEvents#chooseChannel}.
 */
public record ChooseChannelPayload(BlockPos pos, InteractionHand hand, String channel) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ChooseChannelPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("create_dashpanel", "choose_channel")
    );

    /**
     * ofMember pairs the instance write with the static read, so the two methods must keep the
     * same field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChooseChannelPayload> STREAM_CODEC = StreamCodec.ofMember(
        ChooseChannelPayload::write,
        ChooseChannelPayload::read
    );

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeEnum(hand);
        buf.writeUtf(channel);
    }

    private static ChooseChannelPayload read(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so this reads pos, then hand, then
        // channel, which matches write.
        return new ChooseChannelPayload(buf.readBlockPos(), buf.readEnum(InteractionHand.class), buf.readUtf());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChooseChannelPayload payload, IPayloadContext context) {
        // enqueueWork runs the lambda on the main thread instead of the network thread.
        context.enqueueWork(() -> {
            Player sender = context.player();
            // A sender of any other player type is dropped without a reply.
            if (!(sender instanceof ServerPlayer serverPlayer)) return;
            ServerEvents.chooseChannel(serverPlayer, payload.hand(), payload.pos(), payload.channel());
        });
    }
}

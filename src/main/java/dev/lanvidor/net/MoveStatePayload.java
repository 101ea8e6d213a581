/*
 * Stores whether the sending client reports that it is moving. The value travels as a single
 * boolean and is recorded in MoveTracker under the sender's UUID on the main thread.
 */
package dev.lanvidor.net;

import dev.lanvidor.MoveTracker;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C->S: the sender's moving state, recorded in {@link MoveTracker} under the sender's UUID.
 */
public record MoveStatePayload(boolean moving) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MoveStatePayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("create_dashpanel", "move_state")
    );

    /**
     * The BOOL codec is mapped to and from the record's only field, and cast widens its buffer
     * type to RegistryFriendlyByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MoveStatePayload> STREAM_CODEC = ByteBufCodecs.BOOL
        .map(MoveStatePayload::new, MoveStatePayload::moving)
        .cast();

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MoveStatePayload payload, IPayloadContext context) {
        // The key comes from the connection's player, not from the payload, so a client can only
        // set its own entry.
        context.enqueueWork(() -> MoveTracker.set(context.player().getUUID(), payload.moving()));
    }
}

/*
 * Client-side entry points called from outside this package: a received payload opens the channel
 * picker, and the module-move state is checked or ended through PlacementManager.
 */
package dev.lanvidor.client;

import dev.lanvidor.net.OpenChannelPickPayload;

import moth.boxxed.panels.api.module.PlacementManager;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClientHooks {

    private ClientHooks() {}

    public static void openChannelPicker(OpenChannelPickPayload data, IPayloadContext ctx) {
        // Defers opening the screen to the client main thread, since payload handlers may run
        // elsewhere.
        ctx.enqueueWork(() -> {
            Minecraft.getInstance().setScreen(new ChannelPickScreen(data));
        });
    }

    /** Stops moving the held module, if one is being moved. */
    public static void finishMove() {
        if (PlacementManager.isMovingModule()) PlacementManager.stopMoving();
    }

    public static boolean isMovingModule() {
        return PlacementManager.isMovingModule();
    }
}

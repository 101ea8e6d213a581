// Stand-in for Create: its mod class, holding the redstone link networks.
package com.simibubi.create;

import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

@Mod("create")
public class Create {
    public static final RedstoneLinkNetworkHandler REDSTONE_LINK_NETWORK_HANDLER = new RedstoneLinkNetworkHandler();

    /**
     * Wires only the unload hook; Create itself registers all its content.
     */
    public Create(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class,
                event -> REDSTONE_LINK_NETWORK_HANDLER.onUnloadWorld(event.getLevel()));
    }
}

// Stand-in for the panels mod: its entry class; loads its content and registers its packet.
package moth.boxxed.panels;

import java.util.List;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelTags;
import moth.boxxed.panels.network.packet.ConfigureModulePacket;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("panels")
public class PanelsMod {
    public PanelsMod(IEventBus modBus) {
        // Reading these loads the items, module types, tag, blocks and block entity types, which register on load.
        List.of(ModuleType.LEVER, PanelTags.Items.WRENCH, PanelBlocks.PANEL);
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1")
                .playToServer(ConfigureModulePacket.TYPE, ConfigureModulePacket.STREAM_CODEC, ConfigureModulePacket::handle));
    }
}

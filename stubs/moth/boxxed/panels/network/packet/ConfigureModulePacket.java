// Stand-in for the panels mod: client to server, a module's config values and cell, applied on the panel at pos.
package moth.boxxed.panels.network.packet;

import java.util.HashMap;
import java.util.Map;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LeafTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConfigureModulePacket(BlockPos pos, String name, int x, int y, Map<String, CompoundTag> values)
        implements CustomPacketPayload {
    public static final Type<ConfigureModulePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("panels", "configure_module"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigureModulePacket> STREAM_CODEC =
            StreamCodec.ofMember(ConfigureModulePacket::write, ConfigureModulePacket::read);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    private void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeUtf(name);
        buf.writeVarInt(x);
        buf.writeVarInt(y);
        buf.writeVarInt(values.size());
        values.forEach((id, tag) -> {
            buf.writeUtf(id);
            writeTag(buf, tag);
        });
    }

    private static ConfigureModulePacket read(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        String name = buf.readUtf();
        int x = buf.readVarInt();
        int y = buf.readVarInt();
        Map<String, CompoundTag> values = new HashMap<>();
        for (int i = buf.readVarInt(); i > 0; i--) values.put(buf.readUtf(), readTag(buf));
        return new ConfigureModulePacket(pos, name, x, y, values);
    }

    // A config value's tag is flat: its size, then each key, a kind byte (0 int, 1 float, 2 boolean, 3 string) and the value.
    private static void writeTag(FriendlyByteBuf buf, CompoundTag tag) {
        buf.writeVarInt(tag.getAllKeys().size());
        for (String key : tag.getAllKeys()) {
            buf.writeUtf(key);
            Object value = ((LeafTag) tag.get(key)).value();
            if (value instanceof Integer i) buf.writeByte(0).writeInt(i);
            else if (value instanceof Float f) buf.writeByte(1).writeFloat(f);
            else if (value instanceof Boolean b) buf.writeByte(2).writeBoolean(b);
            else {
                buf.writeByte(3);
                buf.writeUtf((String) value);
            }
        }
    }

    private static CompoundTag readTag(FriendlyByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        for (int i = buf.readVarInt(); i > 0; i--) {
            String key = buf.readUtf();
            tag.put(key, new LeafTag(switch (buf.readByte()) {
                case 0 -> buf.readInt();
                case 1 -> buf.readFloat();
                case 2 -> buf.readBoolean();
                default -> buf.readUtf();
            }));
        }
        return tag;
    }

    public static void handle(ConfigureModulePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Level level = context.player().level();
            if (!(level.getBlockEntity(packet.pos) instanceof AbstractPanelBlockEntity panel)) return;
            Module module = panel.getModule(packet.name);
            if (module == null) return;
            packet.values.forEach((id, tag) -> module.getConfig().load(id, tag, level.registryAccess()));
            module.setPos(packet.x, packet.y);
            String newName = (String) module.getConfig().get("name").get();
            if (!newName.equals(packet.name)) panel.renameModule(packet.name, newName);
            panel.sendUpdate();
        });
    }
}

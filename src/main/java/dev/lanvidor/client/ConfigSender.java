package dev.lanvidor.client;

import java.util.HashMap;
import java.util.Map;

import moth.boxxed.panels.api.module.config.ModuleConfigValue;
import moth.boxxed.panels.network.packet.ConfigureModulePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector2i;

/**
 * Sends a module's configuration from the client to the server.
 */
public final class ConfigSender {

    private ConfigSender() {}

    /**
     * Reads the module's current config values and position into a
     * {@link ConfigureModulePacket} and sends it to the server.
     */
    public static void send(BlockPos pos, moth.boxxed.panels.api.module.Module module) {
        var mc = Minecraft.getInstance();
        // Outside a world, or with no module, nothing is sent.
        if (mc.level == null || module == null) return;

        HolderLookup.Provider access = mc.level.registryAccess();
        Map<String, CompoundTag> values = new HashMap<>();
        for (Object o : module.getConfig().getValues()) {
            // getValues is untyped, so each element is cast. Anything other than a
            // ModuleConfigValue would throw here.
            ModuleConfigValue value = (ModuleConfigValue) o;
            CompoundTag tag = new CompoundTag();
            value.save(tag, access);
            // Values are keyed by id. A repeated id keeps only the last one saved.
            values.put(value.getId(), tag);
        }
        // The position is read at send time, so after a move it reflects where the module was
        // placed.
        Vector2i position = module.getPos();
        PacketDistributor.sendToServer(
            new ConfigureModulePacket(pos, module.getName(), position.x(), position.y(), values));
    }
}

/*
 * Maps prefixed channel names to ModuleLink values in an unmodifiable map. The constructor keeps
 * only meaningful entries, so setting a channel back to an empty link removes it. Both codecs
 * rebuild through the constructor and so filter decoded data the same way. with returns a new
 * instance and leaves this one as it was.
 */
package dev.lanvidor.link;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Связи каналов модуля; ключи — каналы с префиксами in:/out:.
 * Хранятся только записи, для которых {@link ModuleLink#isMeaningful()}.
 */
public final class ModuleLinks {

    public static final ModuleLinks EMPTY = new ModuleLinks(Map.of());

    public static final Codec<ModuleLinks> CODEC =
            Codec.unboundedMap(Codec.STRING, ModuleLink.CODEC).xmap(ModuleLinks::new, ModuleLinks::map);

    public static final StreamCodec<RegistryFriendlyByteBuf, ModuleLinks> STREAM_CODEC =
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ModuleLink.STREAM_CODEC)
                    .map(ModuleLinks::new, links -> new HashMap<>(links.map));

    private final Map<String, ModuleLink> map;

    public ModuleLinks(Map<String, ModuleLink> map) {
        Map<String, ModuleLink> copy = new LinkedHashMap<>();
        // Пустые записи не храним.
        for (var e : map.entrySet()) if (e.getValue().isMeaningful()) copy.put(e.getKey(), e.getValue());
        // Map.copyOf makes the stored map unmodifiable and throws on a null key or value.
        this.map = Map.copyOf(copy);
    }

    public Map<String, ModuleLink> map() {
        return map;
    }

    public ModuleLink get(String channel) {
        ModuleLink link = map.get(channel);
        // A channel that is absent reads as ModuleLink.EMPTY, never null.
        return link == null ? ModuleLink.EMPTY : link;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public ModuleLinks with(String channel, ModuleLink link) {
        Map<String, ModuleLink> copy = new HashMap<>(map);
        // Putting EMPTY, or any link with no frequencies and DEFAULT options, drops the channel
        // because the constructor filters it out.
        copy.put(channel, link);
        return new ModuleLinks(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModuleLinks other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return "ModuleLinks" + map;
    }
}

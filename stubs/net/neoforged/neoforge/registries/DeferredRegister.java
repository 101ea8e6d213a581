// Stand-in for NeoForge: entries registered when the registration event fires; their holders throw before.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<Registry<T>> registry;
    private final String modId;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<Registry<T>> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<Registry<T>> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public static DataComponents createDataComponents(String modId) {
        return new DataComponents(modId);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(modId, name));
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        // Registers every entry on any RegisterEvent, because this stub's event names no registry,
        // where NeoForge acts only on the event for this register's own registry key.
        bus.addListener(RegisterEvent.class, event -> {
            entries.forEach((holder, supplier) -> {
                T value = supplier.get();
                Registry.of(registry).register(holder.id, value);
                holder.value = value;
            });
        });
    }

    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        DataComponents(String modId) {
            super(Registries.DATA_COMPONENT_TYPE, modId);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(String name,
                UnaryOperator<DataComponentType.Builder<D>> builder) {
            return register(name, () -> builder.apply(DataComponentType.builder()).build());
        }
    }

    public static class DeferredHolder<R, T extends R> implements Supplier<T> {
        private final ResourceLocation id;
        private Object value;

        DeferredHolder(ResourceLocation id) {
            this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
            return (T) value;
        }
    }
}

// Stand-in for NeoForge: the launcher that loads the host mods and the named @Mod classes on the client dist.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static final List<String> HOSTS = List.of("com.simibubi.create.Create", "moth.boxxed.panels.PanelsMod");

    private Launcher() {}

    public static void main(String[] args) throws ReflectiveOperationException {
        load(args);
        Registry.all().forEach((key, registry) -> registry.entries().keySet()
                .forEach(id -> System.out.println("registered " + key.location() + " " + id)));
        PayloadRegistrar.REGISTERED.forEach((id, registration) -> System.out.println("registered payload " + id
                + (registration.toServer() ? " to the server" : " to the client") + ", version " + registration.version()));
    }

    public static IEventBus load(String... modClasses) throws ReflectiveOperationException {
        FMLEnvironment.dist = Dist.CLIENT;
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> mods = new ArrayList<>();
        for (String name : HOSTS) mods.add(Class.forName(name));
        for (String name : modClasses) mods.add(Class.forName(name));
        for (Class<?> mod : mods) ModList.get().ids.add(mod.getAnnotation(Mod.class).value());
        for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent()).work.forEach(Runnable::run);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        return modBus;
    }
}

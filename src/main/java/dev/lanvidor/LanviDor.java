/*
 * Entry point of the mod. Its constructor binds three deferred registers (an item data component,
 * a block-entity attachment and a menu type) to the mod bus. It also registers the network
 * payloads, queues the panel display target for common setup, puts a ServerEvents instance on the
 * game bus, and runs client setup only on the client distribution. The registered suppliers
 * resolve only after the registers have fired, so other classes call get() on them at use time
 * rather than during class loading.
 */
package dev.lanvidor;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import dev.lanvidor.client.ClientHooks;
import dev.lanvidor.client.ClientSetup;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelDisplayTarget;
import dev.lanvidor.menu.ModuleLinkMenu;
import dev.lanvidor.net.ChooseChannelPayload;
import dev.lanvidor.net.LinkSettingsPayload;
import dev.lanvidor.net.MoveStatePayload;
import dev.lanvidor.net.OpenChannelPickPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

@Mod(LanviDor.MOD_ID)
public class LanviDor {
	/**
	 * Used as the registry namespace for every deferred register below; the same string prefixes
	 * the translation keys used in ServerEvents.
	 */
	public static final String MOD_ID = "create_dashpanel";
	public static final Logger LOGGER = LogUtils.getLogger();

	private static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(MOD_ID);
	private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
			DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, MOD_ID);
	private static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(Registries.MENU, MOD_ID);

	/**
	 * The persistent codec saves the links with the item stack, and the stream codec sends them to
	 * clients that display the stack.
	 */
	public static final Supplier<DataComponentType<ModuleLinks>> LINK_COMPONENT =
			COMPONENTS.registerComponentType("links", builder -> builder
					.persistent(ModuleLinks.CODEC)
					.networkSynchronized(ModuleLinks.STREAM_CODEC));

	// Persistent module-link store for placed panels: BE -> module -> links.
	public static final Supplier<AttachmentType<Map<String, ModuleLinks>>> LINKS =
			ATTACHMENTS.register("module_link_sets", () -> AttachmentType.<Map<String, ModuleLinks>>builder(HashMap::new)
					.serialize(Codec.unboundedMap(Codec.STRING, ModuleLinks.CODEC))
					.build());

	/**
	 * Created through IMenuTypeExtension so the client-side menu is built from extra buffer data;
	 * ServerEvents.openMenu supplies that data with LinkContext::write.
	 */
	public static final Supplier<MenuType<ModuleLinkMenu>> LINK_MENU =
			MENUS.register("module_link", () -> IMenuTypeExtension.create(ModuleLinkMenu::new));

	public LanviDor(IEventBus modBus) {
		COMPONENTS.register(modBus);
		ATTACHMENTS.register(modBus);
		MENUS.register(modBus);
		modBus.addListener(LanviDor::registerPayloads);
		// enqueueWork defers the display-target registration to the main thread, since common
		// setup handlers may run in parallel with other mods.
		modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(PanelDisplayTarget::register));

		// Registered as an instance, so ServerEvents' non-static @SubscribeEvent methods are the
		// ones picked up.
		NeoForge.EVENT_BUS.register(new ServerEvents());
		// Client setup is reached only on the client distribution, so a dedicated server never
		// runs it.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			ClientSetup.init(modBus);
		}

		// Reports whether the two optional companion mods are present; nothing here changes
		// behaviour based on it.
		LOGGER.info("DashPanel: Create loaded. DashPanels Expanded: {}, DashPanels Extra: {}",
				ModList.get().isLoaded("dashpanels_expanded"), ModList.get().isLoaded("dashpanelsextra"));
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// All four payloads share protocol version "1". The three server-bound ones carry client
		// menu actions. The single client-bound one asks the client to show the channel picker
		// sent by ServerEvents.bindToRedstoneLink.
		PayloadRegistrar registrar = event.registrar("1");
		registrar.playToServer(LinkSettingsPayload.TYPE, LinkSettingsPayload.STREAM_CODEC, LinkSettingsPayload::handle);
		registrar.playToServer(MoveStatePayload.TYPE, MoveStatePayload.STREAM_CODEC, MoveStatePayload::handle);
		registrar.playToServer(ChooseChannelPayload.TYPE, ChooseChannelPayload.STREAM_CODEC, ChooseChannelPayload::handle);
		registrar.playToClient(OpenChannelPickPayload.TYPE, OpenChannelPickPayload.STREAM_CODEC,
				ClientHooks::openChannelPicker);
	}
}

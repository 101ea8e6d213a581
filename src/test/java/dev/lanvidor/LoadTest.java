/*
 * Starts the game once and checks that the mod's registrations are in place. These are the data
 * component, attachment and menu ids, the network payloads with their version and direction, and
 * the display target on all three panel block entity types. It then triggers each listener through
 * the game itself, using a logout, a tooltip and client ticks, and looks for its effect.
 */
package dev.lanvidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.display.DisplayTarget;

import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelDisplayTarget;

import java.util.Map;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.module.PlacementManager;
import moth.boxxed.panels.index.PanelBlockEntities;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Game;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadTest {
	/**
	 * All ids live under LanviDor.MOD_ID.
	 */
	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(LanviDor.MOD_ID, path);
	}

	@Test
	void loadingRegistersEverythingAndListens() {
		Game game = TestHost.start();

		assertSame(LanviDor.LINK_COMPONENT.get(), Registry.of(Registries.DATA_COMPONENT_TYPE).get(id("links")));
		assertSame(LanviDor.LINKS.get(), Registry.of(NeoForgeRegistries.ATTACHMENT_TYPES).get(id("module_link_sets")));
		assertSame(LanviDor.LINK_MENU.get(), Registry.of(Registries.MENU).get(id("module_link")));
		// True marks a client-to-server payload; open_channel_pick is the only one sent the other
		// way.
		Map<String, Boolean> toServer = Map.of("link_settings", true, "move_state", true, "choose_channel", true, "open_channel_pick", false);
		toServer.forEach((path, server) -> {
			PayloadRegistrar.Registration<?> registration = PayloadRegistrar.REGISTERED.get(id(path));
			assertEquals("1", registration.version());
			assertEquals(server, registration.toServer(), path);
		});
		for (var type : java.util.List.of(PanelBlockEntities.PANEL, PanelBlockEntities.WALL_PANEL, PanelBlockEntities.CEILING_PANEL))
			assertInstanceOf(PanelDisplayTarget.class, DisplayTarget.BY_BLOCK_ENTITY.get(type.get()));
		// The load log reports both DashPanels Expanded and DashPanels Extra as false.
		assertTrue(TestHost.LOAD_LOG.toString().contains("DashPanels Expanded: false, DashPanels Extra: false"));

		// ServerEvents on the game bus: a logout clears the moving flag.
		MoveTracker.set(game.serverPlayer.getUUID(), true);
		game.logOut();
		assertFalse(MoveTracker.isMoving(game.serverPlayer.getUUID()));

		// Client listeners: the tooltip and the client tick.
		ItemStack lever = new ItemStack(PanelItems.LEVER);
		lever.set(LanviDor.LINK_COMPONENT.get(), new ModuleLinks(Map.of("in:",
				new ModuleLink(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE), LinkOptions.DEFAULT))));
		// A linked lever's tooltip is its name plus one channel line, and default options add no
		// lines.
		assertEquals(2, game.tooltip(lever).size());
		PlacementManager.startMovingModule(null, ModuleType.LEVER.create(0, 0));
		// Twenty client ticks with a module being moved must produce the moving hint.
		game.tick(20);
		PlacementManager.stopMoving();
		assertTrue(game.messages().contains("Moving module: right-click to place it"));
	}
}

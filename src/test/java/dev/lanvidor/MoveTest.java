/*
 * Checks moving a placed module with the Module tab's Move module button: the menu closes and both
 * sides track that a move is in progress. While moving, right clicks are cancelled as events, and
 * the next use places the module at the aimed cell. The server applies that placement on the
 * following tick, and a logout clears the server's moving flag.
 */
package dev.lanvidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.lanvidor.link.PanelLinkManager;

import java.util.List;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.PlacementManager;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ScreenHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Game;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Vector2i;
import org.junit.jupiter.api.Test;

class MoveTest {
	private static final BlockPos POS = new BlockPos(0, 0, 0);
	private static final Minecraft MC = Minecraft.getInstance();

	private static void aim(Game game, int cx, int cy) {
		// Cells are eighths of a block: cx steps along x and cy along z, so (3, 2) aims at x =
		// 3.5/8 and z = 2.5/8.
		game.aim(POS, new Vec3((cx + 0.5) / 8, 1, (cy + 0.5) / 8));
	}

	private static void click(String text) {
		for (GuiGraphics.Drawn d : ScreenHost.render(0, 0).drawn)
			if (text.equals(d.text())) {
				ScreenHost.click(d.x() + 1, d.y() + 1, 0);
				return;
			}
		fail("not drawn: " + text);
	}

	/**
	 * Places a lever at cell (1, 1), where it becomes lever_1, then uses the wrench on it to open
	 * its menu.
	 */
	private static Game openLeverMenu() {
		Game game = TestHost.start();
		game.place(POS, PanelBlocks.PANEL.defaultBlockState());
		game.give(InteractionHand.MAIN_HAND, new ItemStack(PanelItems.LEVER));
		aim(game, 1, 1);
		game.use();
		game.give(InteractionHand.MAIN_HAND, new ItemStack(PanelItems.WRENCH));
		game.use();
		return game;
	}

	private static Module lever(Game game, boolean client) {
		return ((AbstractPanelBlockEntity) (client ? game.clientLevel : game.level).getBlockEntity(POS)).getModule("lever_1");
	}

	/**
	 * Posts the event and reports whether any listener cancelled it.
	 */
	private static <E extends PlayerInteractEvent & ICancellableEvent> boolean cancels(E event) {
		return NeoForge.EVENT_BUS.post(event).isCanceled();
	}

	@Test
	void moveFromTheModuleTab() {
		Game game = openLeverMenu();
		click("Signal");
		// The Off row in the Signal tab and the Off row in the Module tab are each toggled before
		// Move module is pressed.
		click("Off");
		click("Module");
		click("Off");
		click("Move module");

		// Moving closes the screen and the container menu on both client and server.
		assertNull(MC.screen);
		assertNull(MC.player.containerMenu);
		assertNull(game.serverPlayer.containerMenu);
		AbstractPanelBlockEntity panel = (AbstractPanelBlockEntity) game.level.getBlockEntity(POS);
		// The signal change is already saved on the panel, but locked stays false on the server
		// until the move finishes.
		assertTrue(PanelLinkManager.getLinks(panel, "lever_1").get("in:").inverted());
		assertEquals(false, lever(game, false).getConfig().get("locked").get());
		assertTrue(MoveTracker.isMoving(game.serverPlayer.getUUID()));
		assertTrue(PlacementManager.isMovingModule());

		MC.messages.clear();
		// The moving hint is first sent on the twentieth tick, not the nineteenth.
		game.tick(19);
		assertTrue(game.messages().isEmpty());
		game.tick(1);
		assertEquals(List.of("Moving module: right-click to place it"), game.messages());

		Player server = game.serverPlayer;
		game.give(InteractionHand.MAIN_HAND, new ItemStack(PanelItems.LEVER));
		aim(game, 3, 2);
		// Main-hand right-click block and item events are cancelled while moving.
		assertTrue(cancels(new PlayerInteractEvent.RightClickBlock(server, InteractionHand.MAIN_HAND, POS)));
		assertTrue(cancels(new PlayerInteractEvent.RightClickItem(server, InteractionHand.MAIN_HAND)));
		// The use ends the client-side move but places nothing at once: the module is still at (1,
		// 1), it is still the only module, and the held lever is not consumed.
		game.use();
		assertFalse(PlacementManager.isMovingModule());
		assertEquals(1, panel.getModules().size());
		assertEquals(1, server.getItemInHand(InteractionHand.MAIN_HAND).getCount());
		assertEquals(new Vector2i(1, 1), lever(game, false).getPos());
		Module moved = lever(game, true);

		// On the next tick the server moves the module to (3, 2) and applies locked, the client
		// gets a fresh module object there, and the moving flag is cleared.
		game.tick(1);
		assertEquals(new Vector2i(3, 2), lever(game, false).getPos());
		assertEquals(true, lever(game, false).getConfig().get("locked").get());
		assertNotSame(moved, lever(game, true));
		assertEquals(new Vector2i(3, 2), lever(game, true).getPos());
		assertFalse(MoveTracker.isMoving(server.getUUID()));
	}

	@Test
	void offHandClicksAndLogoutWhileMoving() {
		Game game = openLeverMenu();
		click("Module");
		click("Move module");
		Player client = game.clientPlayer;
		// Off-hand clicks are cancelled too, but they do not end the move.
		assertTrue(cancels(new PlayerInteractEvent.RightClickBlock(client, InteractionHand.OFF_HAND, POS)));
		assertTrue(cancels(new PlayerInteractEvent.RightClickItem(client, InteractionHand.OFF_HAND)));
		assertTrue(PlacementManager.isMovingModule());

		assertTrue(MoveTracker.isMoving(game.serverPlayer.getUUID()));
		game.logOut();
		assertFalse(MoveTracker.isMoving(game.serverPlayer.getUUID()));
		// No assertion follows: using and ticking after the logout must simply not throw.
		game.use();
		game.tick(1);
	}
}

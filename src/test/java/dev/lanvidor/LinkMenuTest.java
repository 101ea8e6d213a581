/*
 * Drives ModuleLinkScreen through rendered text positions, clicks, keys and scrolling. It covers a
 * module held in hand, whose links go into the item's component, and a module on a placed panel,
 * whose links go to PanelLinkManager under the module's name. Frequencies are set by picking a dye
 * from the player's inventory and dropping it into a ghost slot located with LinkLayout. Each test
 * starts with panelWith, which makes a fresh game, places a panel with the given modules and seeds
 * the dyes. The test then checks what the server stored once the menu closed.
 */
package dev.lanvidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.lanvidor.client.ModuleLinkScreen;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelLinkManager;
import dev.lanvidor.link.SignalMode;
import dev.lanvidor.menu.LinkLayout;
import dev.lanvidor.net.LinkSettingsPayload;

import java.util.List;
import java.util.Map;

import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.content.modules.LampModule;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ScreenHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Game;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LinkMenuTest {
	private static final BlockPos P = new BlockPos(0, 64, 0);
	/**
	 * The chat text sent when a use or attack targets no module.
	 */
	private static final String AIM = "Aim at a module on the panel";
	private Game game;

	private static List<GuiGraphics.Drawn> frame() {
		return ScreenHost.render(0, 0).drawn;
	}

	private static boolean shows(String text) {
		return frame().stream().anyMatch(d -> text.equals(d.text()));
	}

	private static GuiGraphics.Drawn at(String text) {
		return frame().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
	}

	/**
	 * Clicks one pixel inside the text's top-left corner so the hit lands on the label itself.
	 */
	private static void click(String text) {
		GuiGraphics.Drawn d = at(text);
		ScreenHost.click(d.x() + 1, d.y() + 1, 0);
	}

	// The control of the row labelled so: 100 px right of the label, 3 px above it.
	private static void control(String label, int button) {
		GuiGraphics.Drawn d = at(label);
		ScreenHost.click(d.x() + 101, d.y() - 2, button);
	}

	/**
	 * Clicks 8 px in from the corner of the first drawn icon showing this item.
	 */
	private static void pick(Item item) {
		GuiGraphics.Drawn d = frame().stream().filter(g -> g.item() != null && g.item().getItem() == item).findFirst().orElseThrow();
		ScreenHost.click(d.x() + 8, d.y() + 8, 0);
	}

	// The screen is centred in the host's 427 x 240 window.
	private static void ghost(int channels, int i, int k) {
		// The slot position is relative to the screen, whose top is centred vertically using
		// LinkLayout.height. A k of 0 or 1 selects a channel's first or second frequency slot, and
		// +8 aims at the slot's middle.
		ScreenHost.click(113 + LinkLayout.slotX(channels, i, k) + 8, (240 - LinkLayout.height(channels)) / 2 + LinkLayout.slotY(channels, i, k) + 8, 0);
	}

	private String lastMessage() {
		List<String> all = game.messages();
		return all.get(all.size() - 1);
	}

	private AbstractPanelBlockEntity panel() {
		return (AbstractPanelBlockEntity) game.level.getBlockEntity(P);
	}

	private void aim(int cell) {
		// Cells are eighths of a block along x, so cell 5 aims at x = 5.5/8 = 0.6875 on the
		// panel's top face, near its z=0 edge.
		game.aim(P, new Vec3(P.getX() + (cell + 0.5) / 8, P.getY() + 1, P.getZ() + 0.5 / 8));
	}

	private void use(ItemStack stack) {
		game.give(InteractionHand.MAIN_HAND, stack);
		game.use();
	}

	/**
	 * Each module is placed by aiming at the next cell and using its item, so a single lamp
	 * becomes lamp_1 in cell 0 and the aim stays on the last cell used.
	 */
	private void panelWith(Item... modules) {
		game = TestHost.start();
		game.place(P, PanelBlocks.PANEL.defaultBlockState());
		for (int i = 0; i < modules.length; i++) {
			aim(i);
			use(new ItemStack(modules[i]));
		}
		// Dyes in inventory slots 9 and 10 give pick() something to find among the menu's drawn
		// items.
		game.serverPlayer.getInventory().items[9] = new ItemStack(Items.RED_DYE);
		game.serverPlayer.getInventory().items[10] = new ItemStack(Items.BLUE_DYE);
	}

	private void setFrequency() {
		// Red goes into the first slot and blue into the second slot of the only channel.
		pick(Items.RED_DYE);
		ghost(1, 0, 0);
		pick(Items.BLUE_DYE);
		ghost(1, 0, 1);
	}

	@Test
	void heldModuleMenuSetsFrequenciesAndSignal() {
		panelWith();
		ItemStack lamp = new ItemStack(PanelItems.LAMP);
		game.sneak(true);
		// Sneaking and aiming at nothing opens the held-module menu, which has no Module tab.
		game.aimAtNothing();
		use(lamp);
		assertInstanceOf(ModuleLinkScreen.class, Minecraft.getInstance().screen);
		assertTrue(shows("Freq") && shows("Signal") && !shows("Module"));
		assertTrue(shows("not set"));
		setFrequency();
		assertTrue(shows("set"));
		click("Signal");
		control("Inverted", 0);
		// Inverted is toggled with a left click and Full is adjusted with a right click to show
		// 14, then lowered to 13 by scrolling down.
		control("Full", 1);
		ScreenHost.scroll(at("14").x(), at("14").y(), -1);
		assertTrue(shows("On") && shows("13"));
		// Done closes the screen and writes the lamp's "out:" link onto the held stack.
		click("Done");
		assertNull(Minecraft.getInstance().screen);
		ModuleLink link = lamp.get(LanviDor.LINK_COMPONENT.get()).get("out:");
		assertTrue(link.first().getItem() == Items.RED_DYE && link.second().getItem() == Items.BLUE_DYE);
		assertEquals(LinkOptions.Opt.FULL.set(LinkOptions.DEFAULT.withInverted(true), 13), link.options());
	}

	@Test
	void panelModuleMenuStoresLinksOnThePanel() {
		panelWith(PanelItems.LAMP);
		// An unsneaked wrench use on cell 0 opens the menu for lamp_1, whose name is the first
		// drawn text, and this menu adds the Module tab.
		use(new ItemStack(PanelItems.WRENCH));
		assertEquals("lamp_1", frame().get(0).text());
		assertTrue(shows("Freq") && shows("Signal") && shows("Module"));
		setFrequency();
		click("Done");
		ModuleLinks links = PanelLinkManager.getLinks(panel(), "lamp_1");
		assertTrue(links.get("out:").first().getItem() == Items.RED_DYE && links.get("out:").second().getItem() == Items.BLUE_DYE);
		// A Create link two blocks away, transmitting strength 8 on the same red/blue frequency,
		// drives the lamp to 8, so the link stored on the panel is live.
		BlockPos linkPos = P.offset(2, 0, 0);
		game.place(linkPos, AllBlocks.REDSTONE_LINK.getDefaultState());
		LinkBehaviour link = BlockEntityBehaviour.get(game.level.getBlockEntity(linkPos), LinkBehaviour.TYPE);
		link.setFrequency(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE));
		link.setTransmitter(true);
		link.transmit(8);
		assertEquals(8, ((LampModule) panel().getModule("lamp_1")).getAnalog());
	}

	@Test
	void wrenchSneakLeftClickRemovesTheAimedModule() {
		panelWith(PanelItems.LAMP);
		game.give(InteractionHand.MAIN_HAND, new ItemStack(PanelItems.WRENCH));
		// Without sneaking, the wrench's left click leaves the module in place; only a sneaking
		// one removes it.
		game.attack();
		assertNotNull(panel().getModule("lamp_1"));
		game.sneak(true);
		game.attack();
		assertTrue(panel().getModules().isEmpty());
		// A third sneaking attack finds no module and reports AIM, and left-click block events are
		// cancelled for both the client and the server player.
		game.attack();
		assertEquals(AIM, lastMessage());
		for (Player player : List.of(game.clientPlayer, game.serverPlayer))
			assertTrue(NeoForge.EVENT_BUS.post(new LeftClickBlock(player, P, LeftClickBlock.Action.START)).isCanceled());
	}

	@Test
	void heldMenuSavesOnlyIntoAModuleStillHeldAndTakesSanitizedSettings() {
		panelWith();
		game.sneak(true);
		game.aimAtNothing();
		use(new ItemStack(PanelItems.SEVEN_SEGMENT));
		assertNull(Minecraft.getInstance().screen);
		assertEquals("This module has no inputs or outputs to link", lastMessage());
		// Sent while no menu is open; the lamp later ends up without these inverted settings.
		PacketDistributor.sendToServer(new LinkSettingsPayload(LinkOptions.DEFAULT.withInverted(true)));

		ItemStack lamp = new ItemStack(PanelItems.LAMP);
		lamp.set(LanviDor.LINK_COMPONENT.get(), new ModuleLinks(Map.of("out:",
				new ModuleLink(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE), LinkOptions.DEFAULT))));
		BlockPos stone = P.offset(3, 0, 0);
		game.place(stone, Blocks.STONE.defaultBlockState());
		game.aim(stone, new Vec3(3.5, 65, 0.5));
		// Sneak-using the lamp at a stone block opens the held menu. Clicking both slots with
		// nothing carried empties them, and closing then leaves the lamp with no link component at
		// all.
		use(lamp);
		ghost(1, 0, 0);
		ghost(1, 0, 1);
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		assertNull(lamp.get(LanviDor.LINK_COMPONENT.get()));

		game.aimAtNothing();
		game.use();
		// Out-of-range values are clamped before saving: the third field goes from -3 to 0 and the
		// fourth from 40 to 15, and Escape saves them.
		PacketDistributor.sendToServer(new LinkSettingsPayload(new LinkOptions(true, SignalMode.PULSE, -3, 40, 0, 100, 0, 100, 1, false)));
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		LinkOptions sent = lamp.get(LanviDor.LINK_COMPONENT.get()).get("out:").options();
		assertEquals(new LinkOptions(true, SignalMode.PULSE, 0, 15, 0, 100, 0, 100, 1, false), sent);

		// The menu is reopened and the held item is swapped to a dye before Done. The dye gains no
		// component and the lamp keeps its options.
		game.use();
		ItemStack dye = new ItemStack(Items.RED_DYE);
		game.give(InteractionHand.MAIN_HAND, dye);
		click("Done");
		assertNull(dye.get(LanviDor.LINK_COMPONENT.get()));
		assertEquals(sent, lamp.get(LanviDor.LINK_COMPONENT.get()).get("out:").options());
	}

	@Test
	void panelMenuNeedsAnAimedModuleThatStillExists() {
		panelWith(PanelItems.LAMP);
		// Cell 5 is empty, so the wrench use reports AIM and opens nothing.
		aim(5);
		use(new ItemStack(PanelItems.WRENCH));
		assertEquals(AIM, lastMessage());
		assertNull(Minecraft.getInstance().screen);
		aim(0);
		game.use();
		setFrequency();
		// The module is removed while its menu is open, so Done, ten ticks later, stores no links
		// on the panel.
		game.sneak(true);
		game.attack();
		game.tick(10);
		click("Done");
		assertTrue(PanelLinkManager.getLinks(panel()).isEmpty());
	}

	@Test
	void moduleTabRowsEditTheServersModule() {
		panelWith(PanelItems.LAMP, PanelItems.LEVER, PanelItems.SEVEN_SEGMENT, PanelItems.DPAD);
		game.sneak(true);
		aim(0);
		// An empty hand while sneaking also opens the panel menu for the aimed lamp.
		use(ItemStack.EMPTY);
		click("Module");
		control("Name", 0);
		// Typed text is appended to the name and shown at once as the title. After Escape, the
		// server module is renamed lamp_1b, and two clicks have set its colour to blue.
		ScreenHost.type('b');
		assertEquals("lamp_1b", frame().get(0).text());
		control("Color", 0);
		control("Color", 0);
		assertTrue(shows("Blue"));
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		assertNull(panel().getModule("lamp_1"));
		assertEquals(LampModule.Color.BLUE, panel().getModule("lamp_1b").getConfig().get("color").get());

		aim(1);
		game.use();
		click("Module");
		control("Locked", 0);
		assertTrue(shows("On"));
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		assertEquals(true, panel().getModule("lever_1").getConfig().get("locked").get());

		aim(2);
		game.use();
		// The seven-segment has no channels, so its menu shows only the Module tab.
		assertTrue(shows("Module") && !shows("Freq") && !shows("Signal"));
		control("Digits", 0);
		control("Digits", 0);
		control("Digits", 1);
		// After two left clicks and one right click the Digits value reads 5. A scroll up and a
		// left click with shift held then bring it to 16.
		GuiGraphics.Drawn digits = at("5");
		ScreenHost.scroll(digits.x(), digits.y(), 1);
		ScreenHost.holdShift(true);
		control("Digits", 0);
		ScreenHost.holdShift(false);
		assertTrue(shows("16"));
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		assertEquals(16, panel().getModule("seven_segment_1").getConfig().get("digits").get());

		aim(3);
		game.use();
		pick(Items.RED_DYE);
		// The D-pad has five channels and index 2 is in:left, so this drops red into the second
		// frequency slot of in:left.
		ghost(5, 2, 1);
		click("Module");
		control("Ports", 0);
		// The Ports row shows its list truncated to this text.
		assertTrue(shows("[up, down, lef"));
		ScreenHost.pressKey(GLFW.GLFW_KEY_ESCAPE);
		assertEquals(Items.RED_DYE, PanelLinkManager.getLinks(panel(), "dpad_1").get("in:left").second().getItem());
	}
}

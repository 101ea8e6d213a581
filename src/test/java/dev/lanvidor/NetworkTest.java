/*
 * Drives a launched game world to check that links stored on a panel-module item under
 * LanviDor.LINK_COMPONENT reach the module the item places, and that such modules then send and
 * receive on Create's redstone link network. Each test calls start() first for a fresh world with
 * a panel at PANEL. It then places items by aiming at cells and using them, ticks, and reads
 * either PanelLinkManager.getLinks or the received strength of Create links built by link(int,
 * ...).
 */
package dev.lanvidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelLinkManager;
import dev.lanvidor.link.SignalMode;

import java.util.Map;

import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.content.modules.LampModule;
import moth.boxxed.panels.content.modules.PortsModule;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.Game;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class NetworkTest {
	private static final BlockPos PANEL = new BlockPos(0, 64, 0);
	private static final Item RED = Items.RED_DYE, BLUE = Items.BLUE_DYE, GREEN = Items.GREEN_DYE;
	private static final LinkOptions INVERTED = LinkOptions.DEFAULT.withInverted(true);
	private Game game;

	private void start() {
		game = TestHost.start();
		game.place(PANEL, PanelBlocks.PANEL.defaultBlockState());
	}

	/**
	 * The two stacks form the frequency pair that a Create link must be tuned to, in the same
	 * order, to share the channel's network.
	 */
	private static ModuleLink link(Item first, Item second, LinkOptions options) {
		return new ModuleLink(new ItemStack(first), new ItemStack(second), options);
	}

	private static ModuleLinks links(String channel, Item first, Item second, LinkOptions options) {
		return new ModuleLinks(Map.of(channel, link(first, second, options)));
	}

	private static ItemStack item(Item module, ModuleLinks links) {
		ItemStack stack = new ItemStack(module);
		stack.set(LanviDor.LINK_COMPONENT.get(), links);
		return stack;
	}

	/**
	 * Uses the held stack right after aiming, with no tick between, unlike placeInTurn. The hit
	 * point's x is (cell + across) / 8 blocks: cell 3 with across 0.9 gives 3.9 / 8 = 0.4875, near
	 * the far edge of the fourth cell, while across 0.5 hits a cell's middle.
	 */
	private void click(ItemStack held, int cell, double across) {
		game.give(InteractionHand.MAIN_HAND, held);
		game.aim(PANEL, new Vec3(PANEL.getX() + (cell + across) / 8, PANEL.getY() + 1, PANEL.getZ() + 0.5 / 8));
		game.use();
	}

	private LinkBehaviour link(int x, Item first, Item second) {
		BlockPos pos = new BlockPos(x, 64, 0);
		game.place(pos, AllBlocks.REDSTONE_LINK.getDefaultState());
		LinkBehaviour link = BlockEntityBehaviour.get(game.level.getBlockEntity(pos), LinkBehaviour.TYPE);
		link.setFrequency(new ItemStack(first), new ItemStack(second));
		return link;
	}

	private AbstractPanelBlockEntity panel() {
		return (AbstractPanelBlockEntity) game.level.getBlockEntity(PANEL);
	}

	@Test
	void linkedItemPlacedOnPanelPassesItsLinks() {
		start();
		ModuleLinks links = links("in:", RED, BLUE, INVERTED);
		click(item(PanelItems.LEVER, links), 0, 0.5);
		game.tick(1);
		// The panel names its first lever "lever_1", and the stored links keep their options.
		assertEquals(Map.of("lever_1", links), PanelLinkManager.getLinks(panel()));
	}

	@Test
	void eachPlacementLeavesOneClaim() {
		start();
		ModuleLinks first = links("in:button_2", RED, BLUE, LinkOptions.DEFAULT), second = links("in:button_1", GREEN, GREEN, LinkOptions.DEFAULT);
		placeInTurn(item(PanelItems.BUTTON_ROW, first), item(PanelItems.BUTTON_ROW, second), new ItemStack(PanelItems.BUTTON_ROW));
		assertEquals(Map.of("button_row_1", first, "button_row_2", second), PanelLinkManager.getLinks(panel()));
	}

	@Test
	void claimGoesOnlyToAModulePlacedAfterIt() {
		start();
		ModuleLinks first = links("in:", RED, BLUE, LinkOptions.DEFAULT), second = links("in:", GREEN, GREEN, LinkOptions.DEFAULT);
		// A plain lever sits between two linked ones, so the second claim must skip lever_2 and
		// land on lever_3.
		placeInTurn(item(PanelItems.LEVER, first), new ItemStack(PanelItems.LEVER), item(PanelItems.LEVER, second));
		assertEquals(Map.of("lever_1", first, "lever_3", second), PanelLinkManager.getLinks(panel()));
	}

	/** Places each item on the next cell, aiming a tick before each click as a player does. */
	private void placeInTurn(ItemStack... held) {
		// The tick after each use keeps placements a tick apart, so each module is paired with its
		// own item's links.
		for (int cell = 0; cell < held.length; cell++) {
			game.give(InteractionHand.MAIN_HAND, held[cell]);
			game.aim(PANEL, new Vec3(PANEL.getX() + (cell + 0.5) / 8, PANEL.getY() + 1, PANEL.getZ() + 0.5 / 8));
			game.tick(1);
			game.use();
			game.tick(1);
		}
	}

	@Test
	void panelModulesTransmitAndReceiveOnTheLinkNetwork() {
		start();
		click(item(PanelItems.LEVER, links("in:", RED, BLUE, LinkOptions.DEFAULT)), 0, 0.5);
		click(item(PanelItems.LEVER, links("in:", GREEN, BLUE, INVERTED)), 1, 0.5);
		click(item(PanelItems.LAMP, links("out:", BLUE, RED, LinkOptions.Opt.FULL.set(INVERTED, 10))), 2, 0.5);
		ModuleLinks ports = new ModuleLinks(Map.of("in:up", link(RED, RED, LinkOptions.DEFAULT),
				"in:press", link(GREEN, RED, LinkOptions.DEFAULT), "in:down", link(Items.AIR, Items.AIR, INVERTED)));
		click(item(PanelItems.DPAD, ports), 3, 0.5);
		click(item(PanelItems.LED_PAIR, links("out:led_green", BLUE, BLUE, LinkOptions.DEFAULT)), 4, 0.5);
		game.tick(1);
		LinkBehaviour plain = link(20, RED, BLUE), inverted = link(21, GREEN, BLUE), up = link(22, RED, RED),
				press = link(23, GREEN, RED), lamp = link(24, BLUE, RED), leds = link(25, BLUE, BLUE), none = link(26, Items.AIR, Items.AIR);
		// Empty-hand clicks switch both levers on and press the dpad's centre at across 0.9, which
		// sends 15 on "in:press" and 0 on "in:up".
		click(ItemStack.EMPTY, 0, 0.5);
		click(ItemStack.EMPTY, 1, 0.5);
		click(ItemStack.EMPTY, 3, 0.9);
		lamp.setTransmitter(true);
		lamp.transmit(8);
		leds.setTransmitter(true);
		leds.transmit(6);
		game.tick(1);

		// The inverted lever sends 0 while it is on. The AIR receiver stays at 0 although
		// "in:down" is inverted and unpressed, so that entry with empty stacks puts nothing on the
		// network.
		assertEquals(15, plain.getReceivedStrength());
		assertEquals(0, inverted.getReceivedStrength());
		assertEquals(0, up.getReceivedStrength());
		assertEquals(15, press.getReceivedStrength());
		assertEquals(0, none.getReceivedStrength());
		// Outputs are read from the client level, so they must be synced within the one tick. The
		// lamp got 8 and, under FULL 10 with inversion, must show 10.
		AbstractPanelBlockEntity client = (AbstractPanelBlockEntity) Minecraft.getInstance().level.getBlockEntity(PANEL);
		assertEquals(10, ((LampModule) client.getModule("lamp_1")).getAnalog());
		PortsModule pair = (PortsModule) client.getModule("led_pair_1");
		assertEquals(6, pair.getPort("led_green"));
		assertEquals(0, pair.getPort("led_red"));

		// setLinks acts without a tick: retuning lever_1 drops the old receiver to 0 at once, and
		// null removes the entry and drops it again.
		PanelLinkManager.setLinks(panel(), "lever_1", links("in:", GREEN, GREEN, LinkOptions.DEFAULT));
		assertEquals(0, plain.getReceivedStrength());
		plain.setFrequency(new ItemStack(GREEN), new ItemStack(GREEN));
		game.tick(1);
		assertEquals(15, plain.getReceivedStrength());
		PanelLinkManager.setLinks(panel(), "lever_1", null);
		assertEquals(0, plain.getReceivedStrength());
	}

	@Test
	void linksSurviveChunkReloadAndUnloadsDropThem() {
		start();
		ModuleLinks links = links("in:", RED, BLUE, LinkOptions.DEFAULT);
		click(item(PanelItems.LEVER, links), 0, 0.5);
		click(ItemStack.EMPTY, 0, 0.5);
		LinkBehaviour receiver = link(20, RED, BLUE);
		game.tick(1);
		assertEquals(15, receiver.getReceivedStrength());

		ChunkPos chunk = new ChunkPos(PANEL);
		game.unloadChunk(chunk);
		assertEquals(0, receiver.getReceivedStrength());
		game.loadChunk(chunk);
		assertEquals(Map.of("lever_1", links), PanelLinkManager.getLinks(panel()));
		// After the reload the lever rejoins only on the 29th tick: 28 ticks still read 0, and one
		// more reads 15.
		game.tick(28);
		assertEquals(0, receiver.getReceivedStrength());
		game.tick(1);
		assertEquals(15, receiver.getReceivedStrength());

		// A linked lever clicked with no tick before the level unloads must leave no "lever_2"
		// entry afterwards.
		click(item(PanelItems.LEVER, links), 1, 0.5);
		game.unloadLevel();
		game.tick(1);
		assertNull(PanelLinkManager.getLinks(panel()).get("lever_2"));

		// Every option differs from its default, so both codec round trips below cover all ten
		// fields.
		ItemStack stack = item(PanelItems.LEVER, links("in:", RED, GREEN, new LinkOptions(true, SignalMode.PULSE, 2, 12, 3, 150, 500, 50, 4, true)));
		ModuleLinks expected = stack.get(LanviDor.LINK_COMPONENT.get());
		assertEquals(expected, ItemStack.OPTIONAL_CODEC.decode(ItemStack.OPTIONAL_CODEC.encode(stack)).get(LanviDor.LINK_COMPONENT.get()));
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
		assertEquals(expected, ItemStack.OPTIONAL_STREAM_CODEC.decode(buf).get(LanviDor.LINK_COMPONENT.get()));
	}
}

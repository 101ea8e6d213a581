/*
 * Covers how panel modules show information. It checks the item tooltip that lists bound channels
 * and their options, the labels derived from channel keys, and the Create display-link target that
 * writes text lines into a panel's display modules. The display tests place a panel and insert
 * modules straight into the server block entity's module map. They then send lines through
 * DisplayLinkContext and read the client-side modules to see what reached the client.
 */
package dev.lanvidor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import dev.lanvidor.link.ChannelLabels;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.SignalMode;

import java.util.List;
import java.util.Map;
import java.util.Set;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.content.modules.GaugeModule;
import moth.boxxed.panels.content.modules.LampModule;
import moth.boxxed.panels.content.modules.ScreenModule;
import moth.boxxed.panels.content.modules.SevenSegmentModule;
import moth.boxxed.panels.content.panel.PanelBlock;
import moth.boxxed.panels.index.PanelBlockEntities;
import moth.boxxed.panels.index.PanelBlocks;
import moth.boxxed.panels.index.PanelItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.Game;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DisplayTest {
	@Test
	void tooltipListsEachBoundChannel() {
		Game game = TestHost.start();
		LinkOptions options = LinkOptions.DEFAULT.withInverted(true).withMode(SignalMode.TOGGLE);
		ItemStack item = new ItemStack(PanelItems.BUTTON_ROW);
		// All three channels share one options value.
		item.set(LanviDor.LINK_COMPONENT.get(), new ModuleLinks(Map.of(
				"in:", new ModuleLink(new ItemStack(Items.RED_DYE), new ItemStack(Items.BLUE_DYE), options),
				"in:button_2", new ModuleLink(new ItemStack(Items.GREEN_DYE), ItemStack.EMPTY, options),
				"in:button_3", new ModuleLink(ItemStack.EMPTY, ItemStack.EMPTY, options))));

		// Expects five lines: the item name, one gold line per channel that has any frequency,
		// then the options. button_3, with both slots empty, gets no line, and an empty slot shows
		// as "-".
		List<Component> lines = game.tooltip(item);
		List<String> text = lines.stream().map(Component::getString).toList();
		assertEquals(5, text.size(), text.toString());
		// Compared as a set because Map.of gives the channels no fixed order. The "in:" channel
		// has no label, so its line has no prefix.
		assertEquals(Set.of("Red Dye / Blue Dye", "Button 2: Green Dye / -"), Set.copyOf(text.subList(1, 3)));
		for (Component line : lines.subList(1, 3))
			assertSame(ChatFormatting.GOLD, ((MutableComponent) line).getStyle());
		assertEquals(List.of("Inverted", "Mode: Toggle"), text.subList(3, 5));
		// An item with no links shows only its name.
		assertEquals(1, game.tooltip(new ItemStack(PanelItems.LEVER)).size());
	}

	@Test
	void channelLabelsUseTheNumberedKeyElseTheName() {
		// The leading space is dropped, the text is recased to a capitalised first word, and
		// underscores become spaces.
		assertEquals("Button 3", ChannelLabels.of(" BUTTON 3").getString());
		assertEquals("Led green", ChannelLabels.of("led_green").getString());
	}

	/**
	 * Modules are put into the server's map by name, bypassing placement, while the returned map
	 * is the client level's copy.
	 */
	private static Map<String, Module> panel(Game game, BlockPos pos, PanelBlock block, Module... modules) {
		game.place(pos, block.defaultBlockState());
		Map<String, Module> held = ((AbstractPanelBlockEntity) game.level.getBlockEntity(pos)).getModules();
		for (Module module : modules) held.put(module.getName(), module);
		return client(game, pos);
	}

	private static Map<String, Module> client(Game game, BlockPos pos) {
		return ((AbstractPanelBlockEntity) game.clientLevel.getBlockEntity(pos)).getModules();
	}

	@Test
	void displayLinkWritesPanelDisplaysInOrder() {
		Game game = TestHost.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		panel(game, pos, PanelBlocks.PANEL, ModuleType.SCREEN.create(0, 1), ModuleType.LAMP.create(1, 0),
				ModuleType.SEVEN_SEGMENT.create(2, 0), ModuleType.GAUGE.create(0, 0));

		// Four modules are placed, three of them displays. The lines go to the gauge, the
		// seven-segment and the screen in that order, and the lamp takes none.
		var stats = DisplayLinkContext.send(game.level, pos, List.of("Speed: 24 rpm", "0123456789abcdefXY", " hello "));
		assertEquals(3, stats.maxRows());
		// The 18-character second line reaches the seven-segment as its last 16 characters,
		// matching maxColumns.
		assertEquals(16, stats.maxColumns());
		Map<String, Module> shown = client(game, pos);
		// The gauge reads 24 from "Speed: 24 rpm" and caps it at 15. The screen's line loses its
		// surrounding spaces.
		assertEquals(15, ((GaugeModule) shown.get("gauge")).getAnalog());
		assertEquals("23456789abcdefXY", ((SevenSegmentModule) shown.get("seven_segment")).display);
		assertEquals("hello", ((ScreenModule) shown.get("screen")).displayText);
		assertEquals(0, ((LampModule) shown.get("lamp")).getAnalog());

		BlockPos wall = new BlockPos(0, 64, 16);
		panel(game, wall, PanelBlocks.WALL_PANEL, ModuleType.LAMP.create(0, 0));
		// A wall panel holding only a lamp still reports one row, and the lamp stays at 0.
		assertEquals(1, DisplayLinkContext.send(game.level, wall, List.of("7")).maxRows());
		assertEquals(0, ((LampModule) client(game, wall).get("lamp")).getAnalog());
	}

	@Test
	void gaugeNumberIsClampedAndLinesOutOfRangeIgnored() {
		Game game = TestHost.start();
		BlockPos pos = new BlockPos(0, 64, 0);
		GaugeModule gauge = (GaugeModule) ModuleType.GAUGE.create(0, 0);
		// Even with its max raised to 99, the gauge reading of 24 is still capped at 15.
		gauge.getConfig().get("max").set(99);
		panel(game, pos, PanelBlocks.CEILING_PANEL, gauge);
		DisplayLinkContext.send(game.level, pos, List.of("Speed: 24 rpm"));
		assertEquals(15, ((GaugeModule) client(game, pos).get("gauge")).getAnalog());

		DisplayTarget target = DisplayTarget.BY_BLOCK_ENTITY.get(PanelBlockEntities.CEILING_PANEL.get());
		// Lines -1 and 1 both lie outside the panel's single display line, so they leave the
		// server-side gauge object as it was.
		for (int line : new int[] {-1, 1})
			target.acceptText(line, List.of(Component.literal("3")), new DisplayLinkContext(game.level, pos));
		assertEquals(15, gauge.getAnalog());
		// A negative number is clamped to 0.
		DisplayLinkContext.send(game.level, pos, List.of("-5"));
		assertEquals(0, ((GaugeModule) client(game, pos).get("gauge")).getAnalog());
	}
}

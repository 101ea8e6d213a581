/*
 * Exercises binding a panel module item to a Create redstone link's frequency by sneak-using it on
 * the link. Every scenario starts from holdAtLink, which builds a fresh game with a red/blue link
 * and the module item held. The test then either uses the item or sends ChooseChannelPayload
 * straight to the server, as the picker would. Using it binds a single-channel module at once and
 * opens ChannelPickScreen for a module with several channels. Results are read back from the held
 * stack's link component, the chat lines and what the picker draws.
 */
package dev.lanvidor;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.lanvidor.client.ChannelPickScreen;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.SignalMode;
import dev.lanvidor.net.ChooseChannelPayload;

import java.util.List;
import java.util.Map;

import moth.boxxed.panels.index.PanelItems;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.screens.ScreenHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.Game;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BindTest {
	/**
	 * The link sits at x=2, z=2, so the aim point (2.5, 1, 2.5) in holdAtLink hits the centre of
	 * the link's top face.
	 */
	private static final BlockPos POS = new BlockPos(2, 0, 2);
	private static final LinkOptions DEFAULT = LinkOptions.DEFAULT;
	private final ItemStack red = new ItemStack(Items.RED_DYE), blue = new ItemStack(Items.BLUE_DYE), green = new ItemStack(Items.GREEN_DYE);
	private Game game;

	/**
	 * Starts a new game on each call, so a test must call it before any helper that reads game.
	 * The returned stack is the very one held, so later component reads see what the server wrote
	 * onto it.
	 */
	private ItemStack holdAtLink(Item item) {
		game = TestHost.start();
		game.place(POS, AllBlocks.REDSTONE_LINK.getDefaultState());
		link().setFrequency(red, blue);
		ItemStack stack = new ItemStack(item);
		game.give(MAIN_HAND, stack);
		game.sneak(true);
		game.aim(POS, new Vec3(2.5, 1, 2.5));
		return stack;
	}

	private LinkBehaviour link() {
		return BlockEntityBehaviour.get(game.level.getBlockEntity(POS), LinkBehaviour.TYPE);
	}

	/**
	 * Null when nothing has been bound, which the tests use to show that a refused choice wrote
	 * nothing.
	 */
	private static ModuleLinks links(ItemStack stack) {
		return stack.get(LanviDor.LINK_COMPONENT.get());
	}

	private static ModuleLinks links(String channel, ItemStack a, ItemStack b, LinkOptions o) {
		return new ModuleLinks(Map.of(channel, new ModuleLink(a, b, o)));
	}

	private String lastMessage() {
		List<String> messages = game.messages();
		return messages.get(messages.size() - 1);
	}

	/**
	 * Reads the client's chat list rather than game.messages(), since that returns plain strings
	 * and the colour lives on the component.
	 */
	private static ChatFormatting lastStyle() {
		List<?> messages = Minecraft.getInstance().messages;
		return ((MutableComponent) messages.get(messages.size() - 1)).getStyle();
	}

	private static List<Drawn> frame(GuiGraphics.Kind kind) {
		return ScreenHost.render(0, 0).drawn.stream().filter(d -> d.kind() == kind).toList();
	}

	/**
	 * Throws when no text with exactly this string was drawn, so a missing row fails the test at
	 * the lookup.
	 */
	private static Drawn text(String text) {
		return frame(GuiGraphics.Kind.TEXT).stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
	}

	/**
	 * Sends the choice without going through the picker, so tests can probe how the server checks
	 * a request that no screen produced.
	 */
	private static void choose(InteractionHand hand, String channel) {
		PacketDistributor.sendToServer(new ChooseChannelPayload(POS, hand, channel));
	}

	@Test
	void sneakUseWithASingleChannelModuleBindsTheLinksFrequencies() {
		ItemStack lamp = holdAtLink(PanelItems.LAMP);
		game.use();
		// A lamp has one channel, keyed "out:", so it binds without a picker and with default
		// options.
		assertEquals(links("out:", red, blue, DEFAULT), links(lamp));
		assertEquals(List.of("\u2713 Bound to Redstone Link"), game.messages());
		assertEquals(ChatFormatting.GREEN, lastStyle());
		// Binding only reads the link: its first frequency item is still red dye afterwards.
		assertSame(Items.RED_DYE, link().getNetworkKey().getFirst().getStack().getItem());

		ItemStack display = new ItemStack(PanelItems.SEVEN_SEGMENT);
		game.give(MAIN_HAND, display);
		game.use();
		// A seven-segment display has no channels, so the use is refused in red, the held stack
		// gains no component and the link keeps its frequency.
		assertEquals("This module has no inputs or outputs to link", lastMessage());
		assertEquals(ChatFormatting.RED, lastStyle());
		assertTrue(ItemStack.matches(new ItemStack(PanelItems.SEVEN_SEGMENT), display));
		assertSame(Items.RED_DYE, link().getNetworkKey().getFirst().getStack().getItem());
	}

	@Test
	void multiChannelModuleOpensThePickerAndBindsTheClickedChannel() {
		ItemStack buttons = holdAtLink(PanelItems.BUTTON_ROW);
		game.use();
		// A button row has several channels, so the first use only opens the picker, and nothing
		// is stored until a row is clicked.
		assertInstanceOf(ChannelPickScreen.class, Minecraft.getInstance().screen);
		assertNull(links(buttons));
		Drawn row = text("2. Button 2");
		ScreenHost.click(row.x(), row.y(), 0);
		assertNull(Minecraft.getInstance().screen);
		assertEquals(links("in:button_2", red, blue, DEFAULT), links(buttons));
		assertEquals(List.of("\u2713 Bound to Redstone Link \u2192 Button 2"), game.messages());
	}

	@Test
	void chooseChannelRechecksReachChannelHandAndBlock() {
		ItemStack buttons = holdAtLink(PanelItems.BUTTON_ROW);
		// The link's centre is at x=2.5, so here the player is 10.5 blocks away along x and the
		// choice is ignored. At x=12.5, 10 blocks away, the later button_1 choice succeeds.
		game.moveTo(new Vec3(13, 0.5, 2.5));
		choose(MAIN_HAND, "in:button_1");
		game.moveTo(new Vec3(12.5, 0.5, 2.5));
		// With reach now met, an unknown channel and a hand not holding the module are still
		// refused, and none of the refusals sends a message.
		choose(MAIN_HAND, "in:button_9");
		choose(OFF_HAND, "in:button_1");
		assertNull(links(buttons));
		assertEquals(List.of(), game.messages());

		choose(MAIN_HAND, "in:button_1");
		assertEquals(links("in:button_1", red, blue, DEFAULT), links(buttons));
		// Once the link block is gone, a new choice leaves the earlier button_1 binding as it was.
		game.place(POS, Blocks.STONE.defaultBlockState());
		choose(MAIN_HAND, "in:button_2");
		assertEquals(links("in:button_1", red, blue, DEFAULT), links(buttons));
	}

	@Test
	void bindTakesTheOptionsOfTheFirstMeaningfulLinkInDeclaredOrder() {
		ItemStack buttons = holdAtLink(PanelItems.BUTTON_ROW);
		// button_2 carries only options and no frequency. Binding button_3 takes those pulse
		// options instead of button_3's own inverted ones, and leaves the button_2 entry
		// untouched.
		LinkOptions pulse = DEFAULT.withMode(SignalMode.PULSE);
		ModuleLink optionsOnly = new ModuleLink(ItemStack.EMPTY, ItemStack.EMPTY, pulse);
		buttons.set(LanviDor.LINK_COMPONENT.get(), new ModuleLinks(Map.of("in:button_2", optionsOnly,
				"in:button_3", new ModuleLink(green, green, DEFAULT.withInverted(true)))));
		choose(MAIN_HAND, "in:button_3");
		assertEquals(new ModuleLinks(Map.of("in:button_2", optionsOnly, "in:button_3", new ModuleLink(red, blue, pulse))), links(buttons));
	}

	@Test
	void pickerListsOtherChannelsSuggestsTheFirstFreeAndShowsBusyFrequencies() {
		ItemStack buttons = holdAtLink(PanelItems.BUTTON_ROW);
		// button_1 already uses green/red, which the picker must mark as in use.
		buttons.set(LanviDor.LINK_COMPONENT.get(), links("in:button_1", green, red, DEFAULT));
		game.use();
		Drawn b1 = text("1. Button 1"), b2 = text("2. Button 2"), b3 = text("3. Button 3");
		assertTrue(b1.x() == b2.x() && b2.x() == b3.x() && b1.y() < b2.y() && b2.y() < b3.y());
		// The icons come in this order: the link's red/blue, then button_1's green/red. The third
		// icon, green, lies within 11 pixels vertically of the Button 1 label.
		List<Drawn> items = frame(GuiGraphics.Kind.ITEM);
		assertEquals(List.of(Items.RED_DYE, Items.BLUE_DYE, Items.GREEN_DYE, Items.RED_DYE), items.stream().map(d -> d.item().getItem()).toList());
		assertTrue(Math.abs(items.get(2).y() - b1.y()) < 11);
		assertEquals(List.of("in use", "free", "free"), frame(GuiGraphics.Kind.TEXT).stream().map(Drawn::text)
				.filter(t -> t.equals("in use") || t.equals("free")).toList());

		// The left arrow and the 9 key, which has no ninth row, leave the picker open. Enter then
		// binds the suggested row, the first free channel button_2, and keeps button_1.
		ScreenHost.pressKey(GLFW.GLFW_KEY_LEFT);
		ScreenHost.pressKey(GLFW.GLFW_KEY_9);
		assertInstanceOf(ChannelPickScreen.class, Minecraft.getInstance().screen);
		ScreenHost.pressKey(GLFW.GLFW_KEY_ENTER);
		assertEquals(links("in:button_1", green, red, DEFAULT).with("in:button_2", new ModuleLink(red, blue, DEFAULT)), links(buttons));
		assertTrue(lastMessage().endsWith(" \u2192 Button 2"));
	}

	@Test
	void directionChannelsSitOnAPadThatArrowsAndNumbersChoose() {
		ItemStack dpad = holdAtLink(PanelItems.DPAD);
		game.use();
		// The D-pad's five rows form a cross: Left, Press and Right share a row with Press in the
		// middle, Up is above and Down below.
		Drawn up = text("1. Up"), down = text("2. Down"), left = text("3. Left"), right = text("4. Right"), press = text("5. Press");
		assertTrue(left.x() < press.x() && press.x() < right.x() && left.y() == press.y() && press.y() == right.y());
		assertTrue(up.y() < press.y() && press.y() < down.y());
		// An arrow key picks the matching direction and binds it at once, without Enter.
		ScreenHost.pressKey(GLFW.GLFW_KEY_RIGHT);
		assertEquals(links("in:right", red, blue, DEFAULT), links(dpad));

		game.use();
		// A number key picks by list position, so 2 selects Down, and the new entry is added
		// beside in:right.
		ScreenHost.pressKey(GLFW.GLFW_KEY_2);
		assertEquals(links("in:right", red, blue, DEFAULT).with("in:down", new ModuleLink(red, blue, DEFAULT)), links(dpad));
		assertTrue(lastMessage().endsWith(" \u2192 Down"));
	}
}

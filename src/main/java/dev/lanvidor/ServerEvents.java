/*
 * Game-bus handlers that turn clicks with module items and wrenches into link edits.
 * Shift-right-clicking a redstone link copies its frequency pair into the held module's link
 * component. If the module has several channels, the client is asked to pick one, and the reply
 * lands in chooseChannel. Shift-right-clicking elsewhere or at nothing opens the item's link menu,
 * and a wrench or shift-click on a panel opens the aimed module's menu. The click handlers run on
 * both sides and cancel on both, but they change state only on the server. The tick, chunk and
 * level events keep PanelLinkManager's tracking in step with the world, and server stop or logout
 * clears the static tracking state.
 */
package dev.lanvidor;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.lanvidor.client.ClientHooks;
import dev.lanvidor.link.ChannelLabels;
import dev.lanvidor.link.LinkOptions;
import dev.lanvidor.link.ModuleIO;
import dev.lanvidor.link.ModuleLink;
import dev.lanvidor.link.ModuleLinks;
import dev.lanvidor.link.PanelLinkManager;
import dev.lanvidor.menu.LinkContext;
import dev.lanvidor.menu.ModuleLinkMenu;
import dev.lanvidor.net.OpenChannelPickPayload;

import java.util.List;

import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;
import moth.boxxed.panels.index.PanelTags;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class ServerEvents {
	/**
	 * HIGH priority so these checks run before normal-priority handlers of the same click.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		Player player = event.getEntity();
		Level level = event.getLevel();
		ItemStack stack = event.getItemStack();
		BlockPos pos = event.getPos();
		InteractionHand hand = event.getHand();
		boolean shift = player.isShiftKeyDown();
		boolean moduleItem = !stack.isEmpty() && ModuleType.isRegisteredModule(stack.getItem());

		// While a module is being moved, every block click is swallowed. The client reads its own
		// flag and the server reads MoveTracker. finishMove is called only for the main-hand
		// event, and only on the client.
		if (level.isClientSide ? ClientHooks.isMovingModule() : MoveTracker.isMoving(player.getUUID())) {
			consume(event);
			if (level.isClientSide && hand == InteractionHand.MAIN_HAND)
				ClientHooks.finishMove();
			return;
		}

		// Module on a redstone link + shift: bind a channel straight onto the receiver.
		if (shift && moduleItem) {
			BlockState state = level.getBlockState(pos);
			// Only Create redstone link blocks bind. The event is consumed on both sides so the
			// link's own click handling never runs, but binding happens only on the server.
			if (AllBlocks.REDSTONE_LINK.has(state)) {
				consume(event);
				if (!level.isClientSide) bindToRedstoneLink(player, stack, hand, level, pos, state);
				return;
			}

			// Module + shift on any other non-panel block -> open the item's link menu.
			if (!(level.getBlockEntity(pos) instanceof AbstractPanelBlockEntity)) {
				consume(event);
				if (!level.isClientSide && player instanceof ServerPlayer sp) openItemMenu(sp, stack, hand);
				return;
			}
		}

		// Wrench without shift, or shift with a non-module main hand -> configure the aimed panel module's links.
		if (level.getBlockEntity(pos) instanceof AbstractPanelBlockEntity panel) {
			boolean wrench = !stack.isEmpty() && stack.is(PanelTags.Items.WRENCH);
			// With a wrench, the menu opens when not sneaking. Without one, it opens only when
			// sneaking with a non-module in the main hand. For example, an empty main hand while
			// sneaking opens the menu, while a module while sneaking does not, so that click goes
			// on to place the module.
			boolean openPanelMenu = wrench ? !shift : shift && !moduleItem && hand == InteractionHand.MAIN_HAND;
			if (openPanelMenu) {
				consume(event);
				if (!level.isClientSide && player instanceof ServerPlayer sp) {
					String name = panel.getSelectedModule(sp);
					// The selected module can be null, or name a module no longer on the panel;
					// both cases get the aim hint.
					if (name == null || panel.getModule(name) == null) {
						sp.displayClientMessage(Component.translatable("message.create_dashpanel.aim_at_module")
								.withStyle(ChatFormatting.YELLOW), true);
					} else {
						openPanelModuleMenu(sp, panel, name);
					}
				}
				return;
			}
			// The click is not consumed here, so the panel still places the module normally. The
			// item's links are queued as pending against this position, after the panel is first
			// tracked.
			if (!level.isClientSide && moduleItem && level instanceof ServerLevel sl) {
				ModuleLinks links = stack.get(LanviDor.LINK_COMPONENT.get());
				if (links != null && !links.isEmpty()) {
					PanelLinkManager.trackAndInit(panel);
					PanelLinkManager.registerPending(sl, pos, stack.getItem(), links, player.getUUID());
				}
			}
			return;
		}
	}

	/**
	 * Cancels the default interaction and reports SUCCESS, so the click counts as handled instead
	 * of passing on to other use logic.
	 */
	private static void consume(PlayerInteractEvent.RightClickBlock event) {
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
	}

	/** Copy the link's frequency pair into the module, preserving its settings; ask which channel when ambiguous. */
	private static void bindToRedstoneLink(Player player, ItemStack stack, InteractionHand hand,
			Level level, BlockPos pos, BlockState state) {
		ItemStack[] frequencies = readFrequencies(level, pos);
		// A link block without a link behaviour ends the bind silently.
		if (frequencies == null) return;

		// Empty when the item has no declared I/O or when inspecting it failed.
		List<String> channels = inspectItem(stack); // declared I/O = the channels to fill
		if (channels.isEmpty()) {
			player.displayClientMessage(Component.translatable("message.create_dashpanel.no_io")
					.withStyle(ChatFormatting.RED), true);
			return;
		}

		// The bind is deferred to chooseChannel when the client replies. The payload carries both
		// frequency stacks and a one-count copy of the module for display. A non-ServerPlayer
		// skips this and binds the first channel.
		if (channels.size() > 1 && player instanceof ServerPlayer sp) {
			// Which channel does this receiver feed? Ask instead of guessing.
			ModuleLinks current = stack.getOrDefault(LanviDor.LINK_COMPONENT.get(), ModuleLinks.EMPTY);
			PacketDistributor.sendToPlayer(sp, new OpenChannelPickPayload(
					pos, hand, channels, current, frequencies[0], frequencies[1], stack.copyWithCount(1)));
			return;
		}

		applyBind(player, stack, state, frequencies, channels, channels.get(0));
	}

	/** Both frequency items of the link block at pos, or null if there is no link behaviour. */
	private static ItemStack[] readFrequencies(Level level, BlockPos pos) {
		BlockEntity be = level.getBlockEntity(pos);
		if (be == null) return null;
		// The network key is a pair; first and second become the link's two frequencies in that
		// order.
		LinkBehaviour behaviour = BlockEntityBehaviour.get(be, LinkBehaviour.TYPE);
		if (behaviour == null) return null;
		var key = behaviour.getNetworkKey();
		return new ItemStack[] { key.getFirst().getStack(), key.getSecond().getStack() };
	}

	/** Commit a chosen channel: frequency pair on the target channel, options inherited from the module. */
	private static void applyBind(Player player, ItemStack stack, BlockState state, ItemStack[] frequencies,
			List<String> channels, String target) {
		ModuleLinks old = stack.getOrDefault(LanviDor.LINK_COMPONENT.get(), ModuleLinks.EMPTY);
		LinkOptions options = LinkOptions.DEFAULT;
		// Options come from the first channel, in declared order, whose link is meaningful;
		// otherwise defaults apply. For example, with channels [a, b], where only b is meaningful,
		// the new link on the target gets b's options.
		for (String c : channels) {
			if (old.get(c).isMeaningful()) {
				options = old.get(c).options(); // keep the module's other settings
				break;
			}
		}
		ModuleLinks updated = old.with(target, new ModuleLink(frequencies[0], frequencies[1], options));
		// An all-empty result removes the component, so link-free stacks carry none, matching the
		// null/isEmpty checks elsewhere.
		if (updated.isEmpty()) {
			stack.remove(LanviDor.LINK_COMPONENT.get());
		} else {
			stack.set(LanviDor.LINK_COMPONENT.get(), updated);
		}

		// Name the channel only when the module has more than one.
		Component message = Component.literal("\u2713 ").append(Component.translatable(
				"message.create_dashpanel.bound", state.getBlock().getName()));
		String channelName = ModuleIO.channelName(target);
		// A single-channel module, or a channel with an empty name, gets only the base message.
		if (channels.size() > 1 && !channelName.isEmpty()) {
			message = message.copy().append(Component.literal(" → "))
					.append(channelLabel(channelName));
		}
		player.displayClientMessage(message.copy().withStyle(ChatFormatting.GREEN), true);
	}

	/** Server: the player chose which channel feeds from which receiver. */
	public static void chooseChannel(ServerPlayer player, InteractionHand hand, BlockPos pos, String channel) {
		ItemStack stack = player.getItemInHand(hand);
		if (stack.isEmpty() || !ModuleType.isRegisteredModule(stack.getItem())) return;
		Level level = player.level();
		if (!level.isLoaded(pos) || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 100) return;
		BlockState state = level.getBlockState(pos);
		if (!AllBlocks.REDSTONE_LINK.has(state)) return; // receiver changed since the pick opened
		List<String> channels = inspectItem(stack);
		ItemStack[] frequencies = readFrequencies(level, pos);
		if (frequencies == null || !channels.contains(channel)) return;
		applyBind(player, stack, state, frequencies, channels, channel);
	}

	/** Display name of a channel. */
	public static Component channelLabel(String channelName) {
		return ChannelLabels.of(channelName);
	}

	@SubscribeEvent
	public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		Player player = event.getEntity();
		ItemStack stack = event.getItemStack();
		if (event.getLevel().isClientSide ? ClientHooks.isMovingModule() : MoveTracker.isMoving(player.getUUID())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
			if (event.getLevel().isClientSide && event.getHand() == InteractionHand.MAIN_HAND)
				ClientHooks.finishMove();
			return;
		}
		if (!player.isShiftKeyDown() || stack.isEmpty() || !ModuleType.isRegisteredModule(stack.getItem())) return;
		// pick uses the player's reach with no partial tick and ignores fluids; any block or
		// entity hit returns without cancelling.
		if (player.pick(player.blockInteractionRange(), 0.0F, false).getType() != HitResult.Type.MISS)
			return; // block aiming is handled by onRightClickBlock
		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.SUCCESS);
		// The event is cancelled on both sides, but the menu opens only on the server.
		if (event.getLevel().isClientSide || !(player instanceof ServerPlayer sp)) return;
		openItemMenu(sp, stack, event.getHand());
	}

	private static void openItemMenu(ServerPlayer sp, ItemStack stack, InteractionHand hand) {
		List<String> channels = inspectItem(stack);
		if (channels.isEmpty()) {
			sp.displayClientMessage(Component.translatable("message.create_dashpanel.no_io")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		ModuleLinks links = stack.getOrDefault(LanviDor.LINK_COMPONENT.get(), ModuleLinks.EMPTY);
		LinkContext ctx = LinkContext.forHand(hand, stack, links, channels);
		openMenu(sp, ctx, stack.getHoverName());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<String> inspectItem(ItemStack stack) {
		try {
			// Raw inspection instance (no panel) — only the I/O getters are used.
			ModuleType type = ModuleType.getTypeFromItem(stack.getItem());
			if (type != null) return ModuleIO.channels(type.create(0, 0));
		} catch (Throwable t) {
			LanviDor.LOGGER.warn("Could not inspect module item {}", stack.getItem(), t);
		}
		return List.of();
	}

	private static void openPanelModuleMenu(ServerPlayer player, AbstractPanelBlockEntity panel, String name) {
		moth.boxxed.panels.api.module.Module module = panel.getModule(name);
		if (module == null) return;
		List<String> channels = ModuleIO.channels(module);
		// A module with no channels still gets a menu if it has config values; it is rejected only
		// when both are empty.
		if (channels.isEmpty() && module.getConfig().getValues().isEmpty()) {
			player.displayClientMessage(Component.translatable("message.create_dashpanel.no_io")
					.withStyle(ChatFormatting.RED), true);
			return;
		}
		// The panel is tracked only when there are channels to link.
		if (!channels.isEmpty()) PanelLinkManager.trackAndInit(panel);
		Item item = ModuleType.getItemFromType(module.type);
		// If the module type maps to no item, the menu uses an empty icon and the module's name as
		// its title.
		ItemStack icon = item == null ? ItemStack.EMPTY : new ItemStack(item);
		LinkContext ctx = LinkContext.forPanel(panel.getBlockPos(), name,
				PanelLinkManager.getLinks(panel, name), icon, channels);
		openMenu(player, ctx, icon.isEmpty() ? Component.literal(name) : icon.getHoverName());
	}

	private static void openMenu(ServerPlayer player, LinkContext ctx, Component title) {
		// The server menu receives ctx directly. ctx::write serialises the same context into the
		// open-menu packet, which the client-side menu is built from.
		player.openMenu(new SimpleMenuProvider((id, inv, p) -> new ModuleLinkMenu(id, inv, ctx), title), ctx::write);
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		Player player = event.getEntity();
		ItemStack stack = event.getItemStack();
		if (!player.isShiftKeyDown() || stack.isEmpty() || !stack.is(PanelTags.Items.WRENCH)) return;
		Level level = event.getLevel();
		if (!(level.getBlockEntity(event.getPos()) instanceof AbstractPanelBlockEntity panel)) return;
		event.setCanceled(true);
		if (!level.isClientSide && player instanceof ServerPlayer sp
				&& event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START
				&& !panel.removeSelectedModule(sp)) {
			sp.displayClientMessage(Component.translatable("message.create_dashpanel.aim_at_module")
					.withStyle(ChatFormatting.YELLOW), true);
		}
	}

	@SubscribeEvent
	public void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// Find a held module carrying links, in either hand.
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack held = player.getItemInHand(hand);
			if (held.isEmpty() || !ModuleType.isRegisteredModule(held.getItem())) continue;
			ModuleLinks links = held.get(LanviDor.LINK_COMPONENT.get());
			if (links != null && !links.isEmpty()) {
				PanelLinkManager.watch(player, held, links);
				return;
			}
		}
	}

	@SubscribeEvent
	public void onLevelTick(LevelTickEvent.Post event) {
		if (event.getLevel() instanceof ServerLevel level) PanelLinkManager.tick(level);
	}

	@SubscribeEvent
	public void onChunkLoad(ChunkEvent.Load event) {
		// Loaded chunks are queued for a later scan rather than scanned during the load event.
		if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk)
			PanelLinkManager.scheduleChunkScan(level, chunk.getPos());
	}

	@SubscribeEvent
	public void onChunkUnload(ChunkEvent.Unload event) {
		if (event.getLevel() instanceof ServerLevel level)
			PanelLinkManager.untrackChunk(level, event.getChunk().getPos());
	}

	@SubscribeEvent
	public void onLevelUnload(LevelEvent.Unload event) {
		if (event.getLevel() instanceof ServerLevel level) PanelLinkManager.untrackLevel(level);
	}

	@SubscribeEvent
	public void onServerStopped(ServerStoppedEvent event) {
		// MoveTracker's set is static, so clearing it here stops flags from carrying into a later
		// server started in the same process.
		PanelLinkManager.clearAll();
		MoveTracker.clear();
	}

	@SubscribeEvent
	public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Drops the player's moving flag, so a player who logs out mid-move does not return still
		// in move mode.
		MoveTracker.set(event.getEntity().getUUID(), false);
	}
}

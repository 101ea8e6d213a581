// Stand-in for Minecraft: the host's game actions on one single-player world (server and client in one JVM).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class Game {
    private static Game current;
    public final ServerLevel level = new ServerLevel(ResourceKey.create("minecraft:overworld"));
    public final ServerPlayer serverPlayer;
    public final ClientLevel clientLevel = new ClientLevel(level);
    public final LocalPlayer clientPlayer;

    private Game() {
        ItemStack[] items = new ItemStack[37];
        Arrays.fill(items, ItemStack.EMPTY);
        UUID id = UUID.randomUUID();
        serverPlayer = new ServerPlayer(id, level, items);
        clientPlayer = new LocalPlayer(id, clientLevel, items);
    }

    public static Game current() { return current; }

    /** A new world with a player joined; a running one is stopped first. */
    public static Game start() {
        if (current != null) current.stopServer();
        current = new Game();
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.messages.clear();
        mc.level = current.clientLevel;
        mc.player = current.clientPlayer;
        return current;
    }

    private List<Player> players() { return List.of(clientPlayer, serverPlayer); }

    public void place(BlockPos pos, BlockState state) { level.setBlock(pos, state); }

    public void give(InteractionHand hand, ItemStack stack) { serverPlayer.setItemInHand(hand, stack); }

    public void sneak(boolean sneaking) { players().forEach(p -> p.setShiftKeyDown(sneaking)); }

    public void moveTo(Vec3 position) { players().forEach(p -> p.setPos(position)); }

    /** Look at a point on a block's face. */
    public void aim(BlockPos pos, Vec3 point) { players().forEach(p -> p.setAim(new BlockHitResult(point, pos))); }

    public void aimAtNothing() { players().forEach(p -> p.setAim(new HitResult(new Vec3(0, 0, 0)))); }

    /** Right-click: main hand first, the off hand only when the main hand's use did nothing. */
    public void use() {
        if (!use(InteractionHand.MAIN_HAND)) use(InteractionHand.OFF_HAND);
    }

    private boolean use(InteractionHand hand) {
        if (serverPlayer.pick(serverPlayer.blockInteractionRange(), 0, false) instanceof BlockHitResult hit) {
            PlayerInteractEvent.RightClickBlock client = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(clientPlayer, hand, hit.getBlockPos()));
            PlayerInteractEvent.RightClickBlock server = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, hand, hit.getBlockPos()));
            if (client.isCanceled() || server.isCanceled()) return (server.isCanceled() ? server : client).getCancellationResult() != InteractionResult.PASS;
            // With a block hit and neither event cancelled, only the block's use runs, whereas
            // Minecraft also tries the held item on the block and then the item's own use when the
            // block passes.
            BlockState state = level.getBlockState(hit.getBlockPos());
            return state.getBlock().use(state, level, hit.getBlockPos(), serverPlayer, hand, hit) != InteractionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem client = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(clientPlayer, hand));
        PlayerInteractEvent.RightClickItem server = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(serverPlayer, hand));
        // With nothing hit, only a cancelled event counts as handled, and the held item's own use
        // never runs, unlike Minecraft.
        return (client.isCanceled() || server.isCanceled()) && (server.isCanceled() ? server : client).getCancellationResult() != InteractionResult.PASS;
    }

    /** Left-click (start) on the aimed block. */
    public void attack() {
        if (!(serverPlayer.pick(serverPlayer.blockInteractionRange(), 0, false) instanceof BlockHitResult hit)) return;
        // Only the events are posted, so the block is never damaged or broken.
        for (Player player : players())
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, hit.getBlockPos(), PlayerInteractEvent.LeftClickBlock.Action.START));
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Only Post tick events fire, never their Pre counterparts as in NeoForge.
            level.advanceTime();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(serverPlayer));
            clientPlayer.tickCount++;
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    public void unloadChunk(ChunkPos pos) { level.unloadChunk(pos); }

    public void loadChunk(ChunkPos pos) { level.loadChunk(pos); }

    public void unloadLevel() { NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level)); }

    public void stopServer() {
        // Unlike a real shutdown, no stopping event or player logout comes first; only the level
        // unload and the stopped event fire.
        unloadLevel();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    public void logOut() { NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer)); }

    /** The stack's name, then what tooltip listeners add. */
    public List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }

    /** The action-bar messages shown so far. */
    public List<String> messages() {
        return Minecraft.getInstance().messages.stream().map(Component::getString).toList();
    }
}

package dev.lanvidor.link;

import com.simibubi.create.Create;

import dev.lanvidor.LanviDor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.module.ModuleType;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Registers panel modules into Create's redstone-link network as transmitters or
 * receivers. Each {@link ModuleLinks} channel gets a per-module
 * {@link ModuleLinkable}. Handles live link edits, module add/remove/rename,
 * and panels that load after their links were set, via pending claims and
 * delayed chunk scans.
 */
public final class PanelLinkManager {

    /** Reconcile every N ticks (covers moves/swaps/names + frequency edits while unlinked). */
    private static final int RECONCILE_INTERVAL = 10;

    /** Ticks to wait after a chunk loads before scanning it. */
    private static final int SCAN_DELAY = 20;

    /** Ticks a pending link survives waiting for a matching module to appear before expiring. */
    private static final int PENDING_LIFETIME = 40;

    private static final class Tracked {
        final AbstractPanelBlockEntity be;
        final Map<String, ModuleLinkable> linkables = new HashMap<>();
        /** Per-module channel values and fixation state for linked modules. */
        final Map<String, ModuleState> states = new HashMap<>();
        Set<String> known = null;
        int counter = 0;

        Tracked(AbstractPanelBlockEntity be) {
            this.be = be;
        }
    }

    /** A link set waiting for a module of a matching item type to be added at its panel. */
    private static final class Pending {
        final BlockPos pos;
        final Item item;
        final ModuleLinks links;
        /** Player who made this claim; a new claim by the same player replaces it,
         *  without touching other players' pending links. Null for claims made by a click. */
        final UUID owner;
        int age = 0;

        Pending(BlockPos pos, Item item, ModuleLinks links, UUID owner) {
            this.pos = pos;
            this.item = item;
            this.links = links;
            this.owner = owner;
        }
    }

    /** A queued, delayed scan of a newly loaded chunk. */
    private static final class Scan {
        final ChunkPos chunk;
        int delay = SCAN_DELAY;

        Scan(ChunkPos chunk) {
            this.chunk = chunk;
        }
    }

    private static final Map<ResourceKey<Level>, Map<BlockPos, Tracked>> TRACKED = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<Pending>> PENDING = new HashMap<>();
    private static final Map<ResourceKey<Level>, List<Scan>> SCANS = new HashMap<>();

    private PanelLinkManager() {}

    /** Copy of the per-module links of a panel (mutate then {@link #setLinks}). */
    public static Map<String, ModuleLinks> getLinks(AbstractPanelBlockEntity be) {
        return new HashMap<>(be.getData(LanviDor.LINKS));
    }

    /** Links for one module (never null). */
    public static ModuleLinks getLinks(AbstractPanelBlockEntity be, String moduleName) {
        ModuleLinks l = be.getData(LanviDor.LINKS).get(moduleName);
        return l == null ? ModuleLinks.EMPTY : l;
    }

    /** Stores the map back on the panel (removing the data when empty) and marks it changed. */
    private static void storeLinks(AbstractPanelBlockEntity be, Map<String, ModuleLinks> links) {
        if (links.isEmpty()) be.removeData(LanviDor.LINKS);
        else be.setData(LanviDor.LINKS, links);
        be.setChanged();
    }

    /** Sets one module's links (null/empty to clear) and reconciles this panel. */
    public static void setLinks(AbstractPanelBlockEntity be, String moduleName, ModuleLinks links) {
        Map<String, ModuleLinks> all = getLinks(be);
        if (links == null || links.isEmpty()) all.remove(moduleName);
        else all.put(moduleName, links);
        storeLinks(be, all);
        if (be.getLevel() instanceof ServerLevel level) {
            Tracked t = track(be);
            if (t != null) reconcile(level, t);
        }
    }

    private static Map<BlockPos, Tracked> trackedIn(ServerLevel level) {
        return TRACKED.computeIfAbsent(level.dimension(), k -> new HashMap<>());
    }

    /** Returns the tracked entry for {@code be}, creating it if needed (null if not loadable). */
    private static Tracked track(AbstractPanelBlockEntity be) {
        if (!(be.getLevel() instanceof ServerLevel level) || be.isRemoved()) return null;
        Map<BlockPos, Tracked> map = trackedIn(level);
        BlockPos key = be.getBlockPos().immutable();
        Tracked t = map.get(key);
        if (t != null && t.be == be) return t;
        if (t != null) unregisterAll(level, t); // replaced block entity: drop the old registrations
        t = new Tracked(be);
        map.put(key, t);
        return t;
    }

    /** Public tracking entry: tracks the panel and reconciles it. */
    public static void trackAndInit(AbstractPanelBlockEntity be) {
        if (!(be.getLevel() instanceof ServerLevel level)) return;
        Tracked t = track(be);
        if (t != null) reconcile(level, t);
    }

    /**
     * Queues links to apply to the next matching-item module that appears at {@code pos}.
     * The click takes the place of the claim {@code player} made by aiming, so one placement
     * leaves one claim.
     */
    public static void registerPending(ServerLevel level, BlockPos pos, Item item, ModuleLinks links, UUID player) {
        List<Pending> list = PENDING.computeIfAbsent(level.dimension(), k -> new ArrayList<>());
        list.removeIf(p -> player.equals(p.owner));
        list.add(new Pending(pos.immutable(), item, links, null));
    }

    /**
     * Claims {@code links} for the next module of {@code held}'s item type added
     * to the panel the player is looking at. A new claim replaces the player's
     * previous one. The clicked panel is tracked up front so a later module add
     * reconciles from a correct baseline and claims.
     */
    public static void watch(ServerPlayer player, ItemStack held, ModuleLinks links) {
        ServerLevel level = player.serverLevel();
        HitResult hit = player.pick(player.blockInteractionRange(), 0.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult bHit)) return;
        BlockEntity be = level.getBlockEntity(bHit.getBlockPos());
        if (!(be instanceof AbstractPanelBlockEntity panel)) return;

        Tracked t = track(panel);
        if (t == null) return;
        reconcile(level, t); // bring the known modules up to date so the claim goes only to a later add

        UUID owner = player.getUUID();
        List<Pending> list = PENDING.computeIfAbsent(level.dimension(), k -> new ArrayList<>());
        list.removeIf(p -> owner.equals(p.owner)); // per-player supersede
        list.add(new Pending(panel.getBlockPos().immutable(), held.getItem(), links, owner));
    }

    /** Queues a delayed scan of a freshly loaded chunk for panels with links; runs from {@link #tick}. */
    public static void scheduleChunkScan(ServerLevel level, ChunkPos chunk) {
        SCANS.computeIfAbsent(level.dimension(), k -> new ArrayList<>()).add(new Scan(chunk));
    }

    /** Untracks + deregisters the panels in {@code chunk}. */
    public static void untrackChunk(ServerLevel level, ChunkPos chunk) {
        Map<BlockPos, Tracked> map = TRACKED.get(level.dimension());
        if (map == null) return;
        Iterator<Map.Entry<BlockPos, Tracked>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Tracked> e = it.next();
            if (new ChunkPos(e.getKey()).equals(chunk)) {
                unregisterAll(level, e.getValue());
                it.remove();
            }
        }
    }

    /** Clears the level's cached state: tracked panels, pending links and scans. */
    public static void untrackLevel(ServerLevel level) {
        Map<BlockPos, Tracked> map = TRACKED.remove(level.dimension());
        if (map != null) for (Tracked t : map.values()) unregisterAll(level, t);
        PENDING.remove(level.dimension());
        SCANS.remove(level.dimension());
    }

    /** Drops all state across every level. */
    public static void clearAll() {
        TRACKED.clear();
        PENDING.clear();
        SCANS.clear();
    }

    /** Per-tick: process delayed chunk scans, expire pending, then drive tracked panels. */
    public static void tick(ServerLevel level) {
        processScans(level); // may create tracked entries for newly loaded panels

        Map<BlockPos, Tracked> map = TRACKED.get(level.dimension());
        List<Pending> pendings = PENDING.get(level.dimension());
        if (pendings != null) {
            pendings.removeIf(p -> ++p.age > PENDING_LIFETIME);
            if (pendings.isEmpty()) PENDING.remove(level.dimension());
        }
        if (map == null || map.isEmpty()) return;

        for (Tracked t : new ArrayList<>(map.values())) {
            BlockPos pos = t.be.getBlockPos();
            if (t.be.isRemoved() || level.getBlockEntity(pos) != t.be) {
                unregisterAll(level, t);
                map.remove(pos);
                continue;
            }
            // Reconcile immediately if this panel holds a claim, else on cadence.
            boolean hasPending = pendings != null && pendings.stream().anyMatch(p -> p.pos.equals(pos));
            if (hasPending || ++t.counter >= RECONCILE_INTERVAL) {
                t.counter = 0;
                reconcile(level, t);
            }
            for (Map.Entry<String, ModuleState> entry : t.states.entrySet()) {
                Module module = t.be.getModule(entry.getKey());
                if (module != null) entry.getValue().refresh(t.be, module, level.getGameTime());
            }
            for (ModuleLinkable linkable : new ArrayList<>(t.linkables.values())) {
                if (linkable.poll(level.getGameTime())) {
                    Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(level, linkable);
                }
            }
        }
    }

    private static void processScans(ServerLevel level) {
        List<Scan> scans = SCANS.get(level.dimension());
        if (scans == null) return;
        Iterator<Scan> it = scans.iterator();
        while (it.hasNext()) {
            Scan s = it.next();
            if (--s.delay > 0) continue;
            it.remove();
            LevelChunk chunk = level.getChunkSource().getChunkNow(s.chunk.x, s.chunk.z);
            if (chunk == null) continue;
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                if (be instanceof AbstractPanelBlockEntity panel && !be.getData(LanviDor.LINKS).isEmpty()) {
                    track(panel);
                }
            }
        }
        if (scans.isEmpty()) SCANS.remove(level.dimension());
    }

    /** Keeps a panel's registered linkables in sync with its modules and links. */
    private static void reconcile(ServerLevel level, Tracked t) {
        AbstractPanelBlockEntity be = t.be;
        Set<String> current = new LinkedHashSet<>(be.getModules().keySet());
        Map<String, ModuleLinks> links = getLinks(be);
        boolean dirty = false;

        if (t.known != null) {
            Set<String> added = new LinkedHashSet<>(current);
            added.removeAll(t.known);
            Set<String> removed = new LinkedHashSet<>(t.known);
            removed.removeAll(current);

            // 1) Claim pending links by item type for newly added modules.
            List<Pending> pendings = PENDING.get(level.dimension());
            if (pendings != null && !added.isEmpty()) {
                Iterator<Pending> it = pendings.iterator();
                while (it.hasNext()) {
                    Pending p = it.next();
                    if (!p.pos.equals(be.getBlockPos())) continue;
                    for (String name : added) {
                        Module module = be.getModule(name);
                        if (module == null) continue;
                        if (ModuleType.getItemFromType(module.type) != p.item) continue;
                        if (links.containsKey(name)) continue;
                        links.put(name, p.links);
                        dirty = true;
                        it.remove();
                        LanviDor.LOGGER.info("Applied wireless links to module '{}' on panel at {}", name,
                                be.getBlockPos());
                        break;
                    }
                }
            }

            // 2) Transfer links across an unambiguous single-module rename only.
            if (added.size() == 1 && removed.size() == 1) {
                String oldName = removed.iterator().next();
                String newName = added.iterator().next();
                if (links.containsKey(oldName) && !links.containsKey(newName)) {
                    links.put(newName, links.remove(oldName));
                    dirty = true;
                }
            }

            // 3) Drop links for removed modules.
            for (String name : removed) if (links.remove(name) != null) dirty = true;
        }
        t.known = current;
        if (dirty) storeLinks(be, links);

        // Sync channel registrations to the map (create, update frequencies, removed channels).
        Set<String> wanted = new HashSet<>();
        for (Map.Entry<String, ModuleLinks> e : links.entrySet()) {
            String moduleName = e.getKey();
            if (!current.contains(moduleName)) continue;
            Module module = be.getModule(moduleName);
            if (module == null) continue;
            List<String> moduleChannels = ModuleIO.channels(module);
            ModuleState state = t.states.computeIfAbsent(moduleName, k -> new ModuleState());
            state.setChannels(moduleChannels);
            state.setFixation(
                    e.getValue().map().values().stream().anyMatch(l -> l.options().effective().fixation()));
            for (String channel : moduleChannels) {
                ModuleLink link = e.getValue().get(channel);
                if (link.hasNoFrequency()) continue; // inert -> not registered
                String key = moduleName + "\u0000" + channel;
                wanted.add(key);
                ModuleLinkable existing = t.linkables.get(key);
                if (existing != null && existing.link().equals(link)) continue;
                if (existing != null) unregister(level, existing);
                ModuleLinkable fresh = new ModuleLinkable(be, moduleName, channel, link, state);
                t.linkables.put(key, fresh);
                Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(level, fresh);
                LanviDor.LOGGER.info(
                        "Registered module '{}' channel '{}' at {} in the Create link network ({})",
                        moduleName, channel, be.getBlockPos(), fresh.isListening() ? "receiver" : "transmitter");
            }
        }
        t.states.keySet().removeIf(moduleName -> !current.contains(moduleName) || !links.containsKey(moduleName));

        Iterator<Map.Entry<String, ModuleLinkable>> it = t.linkables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ModuleLinkable> e = it.next();
            if (!wanted.contains(e.getKey())) {
                unregister(level, e.getValue());
                it.remove();
            }
        }
    }

    private static void unregister(ServerLevel level, ModuleLinkable linkable) {
        linkable.kill();
        Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(level, linkable);
    }

    private static void unregisterAll(ServerLevel level, Tracked t) {
        for (ModuleLinkable linkable : t.linkables.values()) unregister(level, linkable);
        t.linkables.clear();
    }
}

package dev.lanvidor.link;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fixation state for a linked panel module.
 *
 * <p>Tracks the module's transmitting channel values in {@link #held}. When
 * Fixation is enabled, the module's NBT is snapshotted while any channel is
 * active; once every channel drops to zero the snapshot is restored into the
 * module. Restores are rate-limited by {@link #RESTORE_COOLDOWN}. The snapshot
 * has the {@link #IDENTITY_KEYS} stripped so a restore never changes the
 * module's identity or placement.
 */
public final class ModuleState {
    /** NBT keys carrying identity/placement — stripped so a restore never changes them. */
    private static final Set<String> IDENTITY_KEYS = Set.of("pos_x", "pos_y", "name", "config", "type");

    /** Minimum game-ticks between fixation restores (reduces setChanged/sendBlockUpdated spam). */
    private static final int RESTORE_COOLDOWN = 4;

    /** Game time of the last full refresh; re-evaluate only when it changes. */
    private long lastTime = Long.MIN_VALUE;

    /** Game time of the last fixation restore. */
    private long lastRestore = Long.MIN_VALUE / 2;

    /** The module's transmitting (output) channels, set in {@link #setChannels}. */
    private List<String> inChannels = List.of();

    /** Whether the linked module holds its last non-zero state while its channels are at zero. */
    private boolean fixation = false;

    /** Held per-channel values from the last refresh. */
    private Map<String, Integer> held = new HashMap<>();

    /** Snapshot of the module's state, taken while any channel is active. */
    private CompoundTag heldTag = null;

    /** Sets which of the module's channels are tracked (the transmitting ones). */
    public void setChannels(List<String> allChannels) {
        // Only transmitting channels are read and held, so raw() answers 0 for any receiving or
        // unknown channel.
        inChannels = allChannels.stream().filter(ModuleIO::isTransmitter).toList();
    }

    /** Sets whether the module holds its last non-zero state when all channels drop to zero. */
    public void setFixation(boolean fixation) {
        // Turning Fixation off discards the snapshot, so turning it back on can never restore a
        // state captured before it was turned off.
        if (!fixation) heldTag = null;
        this.fixation = fixation;
    }

    /**
     * Refreshes the held per-channel values once per game time. When Fixation
     * is on, the module state is snapshotted while any channel is active and
     * restored when all channels drop to zero, under a short cooldown.
     */
    public void refresh(AbstractPanelBlockEntity panel, Module module, long time) {
        // Repeat calls in the same game tick are ignored, so reads, snapshots and restores happen
        // at most once per tick.
        if (time == lastTime) return;
        lastTime = time;

        Map<String, Integer> current = readAll(module);
        boolean any = anyActive(current);

        if (!fixation) {
            held = current;
            return;
        }

        if (any) {
            // saveData runs only for the first active state or when a channel value changes, not
            // on every active tick.
            if (heldTag == null || !current.equals(held)) {
                // First active state or output moved: re-snapshot for the next drop to zero.
                heldTag = snapshot(panel, module);
            }
            held = current;
            return;
        }

        // A null snapshot (no level, or saveData threw) never restores. With the cooldown of 4, a
        // restore at tick 100 allows the next one at tick 104 at the earliest. A failed or
        // client-side restore leaves lastRestore unchanged.
        if (heldTag != null && time - lastRestore >= RESTORE_COOLDOWN && restore(panel, module, heldTag)) {
            lastRestore = time;
            // The module is re-read after the restore because the restored data may make some
            // channels active again.
            Map<String, Integer> restored = readAll(module);
            if (anyActive(restored)) {
                held = restored;
                return;
            }
        }

        // No restore performed, or the restore left every channel at zero: reflect live state.
        held = current;
    }

    /** Returns the held raw value of a transmitting channel, or 0. */
    public int raw(String channel) {
        return held.getOrDefault(channel, 0);
    }

    private Map<String, Integer> readAll(Module module) {
        Map<String, Integer> values = new HashMap<>();
        for (String channel : inChannels) {
            // Values are clamped to the redstone range 0..15, so 20 becomes 15 and -3 becomes 0.
            values.put(channel, Math.max(0, Math.min(15, ModuleIO.read(module, channel))));
        }
        return values;
    }

    private static boolean anyActive(Map<String, Integer> values) {
        for (int v : values.values()) if (v > 0) return true;
        return false;
    }

    /**
     * Snapshot of the module's saved NBT, identity keys stripped.
     * {@code null} when the holding BE has no level or the module's
     * {@code saveData} threw.
     */
    private static CompoundTag snapshot(AbstractPanelBlockEntity panel, Module module) {
        Level level = panel.getLevel();
        if (level == null) return null;
        try {
            CompoundTag tag = new CompoundTag();
            module.saveData(tag, level.registryAccess());
            // Removing these keys lets restore() keep the module's current values for them.
            for (String key : IDENTITY_KEYS) tag.remove(key);
            return tag;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Merges the snapshot over a fresh {@code saveData} output, reloads into
     * the module, and marks the BE dirty so the server pushes the change to
     * clients. On a client level this is a no-op (only the server restores).
     */
    private static boolean restore(AbstractPanelBlockEntity panel, Module module, CompoundTag state) {
        Level level = panel.getLevel();
        // Returning false on the client keeps refresh() from starting the cooldown there.
        if (level == null || level.isClientSide) return false;
        try {
            CompoundTag tag = new CompoundTag();
            module.saveData(tag, level.registryAccess());
            // Snapshot keys overwrite the fresh save, and keys the snapshot lacks keep their live
            // values. Copying keeps the snapshot from sharing tags with the loaded data.
            for (String key : state.getAllKeys()) tag.put(key, state.get(key).copy());
            module.loadData(tag, level.registryAccess());
            panel.setChanged();
            BlockState blockState = panel.getBlockState();
            // Flag 3 notifies neighbours and sends the block update to clients.
            level.sendBlockUpdated(panel.getBlockPos(), blockState, blockState, 3);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}

/*
 * Adapts one module channel to Create's Redstone Link network. An in: channel transmits the
 * module's level, taken from ModuleState and shaped by the link's effective options. An out:
 * channel listens and writes the received strength into the module port. The network key is fixed
 * from the link's frequencies at construction, so a changed link needs a new instance. poll runs
 * per tick to update the transmitted level and count down pulses, while setReceivedStrength
 * handles incoming strength; the smoothing, toggle and pulse state live on this instance.
 */
package dev.lanvidor.link;

import com.simibubi.create.content.redstone.link.IRedstoneLinkable;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import moth.boxxed.panels.api.module.Module;
import moth.boxxed.panels.api.panel.AbstractPanelBlockEntity;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Узел сети Redstone Link для одного канала модуля:
 *
 * - ПЕРЕДАТЧИК (in:-канал): {@link #getTransmittedStrength()} = сигнал модуля,
 *   обработанный LinkOptions; {@link #setReceivedStrength} игнорируется.
 * - ПРИЁМНИК (out:-канал): пишет принятый сигнал в порт модуля через
 *   LinkOptions; {@link #getTransmittedStrength()} = 0.
 *
 * isAlive() становится false при удалении панели или модуля.
 */
public final class ModuleLinkable implements IRedstoneLinkable {

    /**
     * The length of a PULSE output, measured in poll calls on the receiver.
     */
    private static final int PULSE_TICKS = 6;

    private final AbstractPanelBlockEntity panel;
    private final String moduleName;
    private final String channel;
    private final ModuleLink link;
    /**
     * Computed once, so getNetworkKey returns the same pair for the whole lifetime of the
     * instance.
     */
    private final Couple<RedstoneLinkNetworkHandler.Frequency> key;
    private final boolean transmitter;

    private final ModuleState state;
    private boolean alive = true;
    private int transmitted = 0;
    /**
     * The level last reported by poll, so poll returns true only when the transmitted value
     * changes.
     */
    private int lastTransmitted = 0;
    /**
     * shape keeps its smoothing state here. smoothed is the current output, holdTicks counts ticks
     * held at a peak, and returnFraction carries fractional drops between ticks.
     */
    private int smoothed = 0;
    private int holdTicks = 0;
    private float returnFraction = 0f;
    private int lastReceivedRaw = 0;
    private boolean toggled = false;
    private int pulseLeft = 0;
    /**
     * No clamped level is ever -1, so the first applyOutput call always writes.
     */
    private int appliedOutput = -1;

    public ModuleLinkable(AbstractPanelBlockEntity panel, String moduleName, String channel, ModuleLink link, ModuleState state) {
        this.panel = panel;
        this.moduleName = moduleName;
        this.channel = channel;
        this.link = link;
        this.key = Couple.create(
                RedstoneLinkNetworkHandler.Frequency.of(link.first()),
                RedstoneLinkNetworkHandler.Frequency.of(link.second()));
        this.transmitter = ModuleIO.isTransmitter(channel);
        this.state = state;
    }

    public String moduleName() {
        return moduleName;
    }

    public String channel() {
        return channel;
    }

    public ModuleLink link() {
        return link;
    }

    public void kill() {
        alive = false;
    }

    private Module module() {
        return panel.getModule(moduleName);
    }

    /**
     * Тик узла: передатчик берёт сигнал модуля, обрабатывает его настройками
     * линии и возвращает true при изменении; приёмник отсчитывает импульс.
     */
    public boolean poll(long gameTime) {
        Module module = module();
        if (module == null) return false;
        // effective() forces default values for most numeric options and HOLD mode, so shaping
        // here uses only inverted and full.
        var o = link.options().effective();
        if (transmitter) {
            // Refreshes the shared module state before reading, so this channel sees the current
            // tick's value.
            state.refresh(panel, module, gameTime);
            var shaped = shape(state.raw(channel), o);
            // Inversion is applied after shaping: a shaped 4 transmits 11.
            transmitted = o.inverted() ? 15 - shaped : shaped;
            if (transmitted != lastTransmitted) {
                lastTransmitted = transmitted;
                return true;
            }
            return false;
        }
        // Only a receiver with a running pulse counts down. When the count reaches zero, the
        // output switches off, which is level 15 when inverted.
        if (pulseLeft > 0 && --pulseLeft == 0) applyOutput(module, o.inverted() ? 15 : 0);
        return false;
    }

    /**
     * Обработка уровня сигнала: deadzone, sensitivity, перенос в диапазон
     * [rest..full], квантование step, плавное падение с удержанием.
     */
    private int shape(int raw, LinkOptions o) {
        // Example with deadzone 2, sensitivity 150, rest 3 and full 12. Raw 2 is at the deadzone,
        // becomes 0 and gives the rest level 3. Raw 6 scales to 9, then gives 3 + round(9*9/15 =
        // 5.4) = 8.
        int v = raw <= o.deadzone() ? 0 : raw;
        v = Math.min(15, Math.round(v * (float)o.sensitivity() / 100f));
        int target = v == 0 ? o.rest() : o.rest()
                + Math.round(v * (float)(o.full() - o.rest()) / 15f);
        target = Math.max(0, Math.min(15, target));
        if (o.step() > 1) {
            // Rounds to the nearest multiple of step, capped at 15. With step 4, 10 gives
            // round(2.5) = 3, so 12; 14 gives 4, so 16, capped to 15.
            target = Math.min(15, Math.round(target / (float)o.step()) * o.step());
        }
        // Rises apply at once and reset the hold and the fraction. A fall first waits
        // returnDelay/50 ticks: 300 ms holds for 6 ticks.
        if (target >= smoothed) {
            smoothed = target;
            holdTicks = 0;
            returnFraction = 0f;
        } else if (holdTicks < o.returnDelay() / 50) {
            holdTicks++;
        } else if (o.returnSpeed() >= 100) {
            smoothed = target;
        } else {
            // Each tick adds returnSpeed percent of 1.5 levels. At speed 50 that is 0.75 per tick,
            // so the drops are 0, 1, 1, 1 over four ticks, and fractions are never lost.
            returnFraction += o.returnSpeed() / 100f * 1.5f;
            int drop = (int)returnFraction;
            returnFraction -= drop;
            // Never falls below the target.
            smoothed = Math.max(target, smoothed - drop);
        }
        return smoothed;
    }

    @Override
    public int getTransmittedStrength() {
        // Receivers and killed nodes transmit 0.
        return alive && transmitter ? transmitted : 0;
    }

    /**
     * Приём сигнала на канале приёмника: HOLD, TOGGLE (по переднему фронту)
     * или PULSE (импульс по переднему фронту), затем инверсия.
     */
    @Override
    public void setReceivedStrength(int power) {
        if (!alive || transmitter) return;
        Module module = module();
        if (module == null) return;
        var o = link.options().effective();

        // Clamped before edge detection; a rising edge is any change from 0 to a positive level.
        int raw = Math.max(0, Math.min(15, power));
        boolean rising = lastReceivedRaw == 0 && raw > 0;
        lastReceivedRaw = raw;
        int out = switch (o.mode()) {
            case TOGGLE -> {
                if (rising) toggled = !toggled;
                yield toggled ? 15 : 0;
            }
            case PULSE -> {
                if (rising) pulseLeft = PULSE_TICKS;
                yield pulseLeft > 0 ? 15 : 0;
            }
            // HOLD scales by full. With full 10, power 15 gives 10 and power 7 gives round(4.67) =
            // 5.
            default -> Math.round(raw * (float)o.full() / 15f);
        };
        // HOLD инвертирует уровень, остальные режимы — состояние вкл/выкл.
        if (o.inverted()) out = o.mode() == SignalMode.HOLD ? 15 - out : (out > 0 ? 0 : 15);
        applyOutput(module, out);
    }

    /**
     * Пишет уровень в порт модуля только при его изменении и на сервере
     * обновляет блок панели.
     */
    private void applyOutput(Module module, int value) {
        // Skips unchanged values, so a steady signal does not cause a port write and block update
        // on every tick.
        if (value == appliedOutput) return;
        appliedOutput = value;
        ModuleIO.write(module, channel, value);
        Level level = panel.getLevel();
        if (level != null && !level.isClientSide) {
            BlockState blockState = panel.getBlockState();
            // Flag 3 combines neighbour updates with sending the change to clients.
            level.sendBlockUpdated(panel.getBlockPos(), blockState, blockState, 3);
        }
    }

    // --- IRedstoneLinkable ---

    @Override
    public boolean isListening() {
        return !transmitter;
    }

    @Override
    public boolean isAlive() {
        // Becomes false once the panel is removed or the module name no longer resolves, even if
        // kill() was never called.
        return alive && !panel.isRemoved() && module() != null;
    }

    @Override
    public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
        return key;
    }

    @Override
    public BlockPos getLocation() {
        return panel.getBlockPos();
    }
}

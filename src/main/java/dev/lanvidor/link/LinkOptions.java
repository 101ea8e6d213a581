/*
 * Holds the signal settings of one link as an immutable record; every change builds a new record.
 * Opt gives uniform get and set access to the seven numeric fields, so callers can loop over them.
 * Opt.set clamps into the field's range, and sanitized() applies that clamp to all seven fields.
 * Both codecs decode through sanitized(), so stored or received values that are out of range are
 * clamped rather than rejected. effective() derives the reduced settings that the link nodes
 * actually apply.
 */
package dev.lanvidor.link;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Настройки Redstone Link модуля.
 */
public record LinkOptions(
        boolean inverted,
        SignalMode mode,
        int rest, // «отдых» выхода модуля при малом сигнале, 0..15
        int full, // потолок (полный сигнал → full), 0..15
        int deadzone, // ниже порога передатчика сигнал = 0, 0..14
        int sensitivity, // % масштаба сигнала в точку выхода, 10..200
        int returnDelay, // мс удержания пика перед падением, 0..2000
        int returnSpeed, // % плавности падения (100 = сразу к цели), 1..100
        int step, // квант выхода, 1..15 (1 = без квантования)
        boolean fixation) // бит фиксации
{

    /**
     * Числовые настройки с допустимыми диапазонами.
     */
    public enum Opt {
        /**
         * Each id equals the MAP_CODEC field name for that setting and forms the translation key;
         * min and max are inclusive bounds.
         */
        REST("rest", 0, 15),
        FULL("full", 0, 15),
        DEADZONE("deadzone", 0, 14),
        SENSITIVITY("sensitivity", 10, 200),
        RETURN_DELAY("return_delay", 0, 2000),
        RETURN_SPEED("return_speed", 1, 100),
        STEP("step", 1, 15);

        public final String id;
        public final int min, max;

        Opt(String id, int min, int max) {
            this.id = id;
            this.min = min;
            this.max = max;
        }

        public String translationKey() {
            return "gui.create_dashpanel.option." + id;
        }

        /**
         * The switch expression has no default, so it must cover every constant; adding a constant
         * fails to compile until it is handled here and in set.
         */
        public int get(LinkOptions o) {
            return switch (this) {
                case REST -> o.rest;
                case FULL -> o.full;
                case DEADZONE -> o.deadzone;
                case SENSITIVITY -> o.sensitivity;
                case RETURN_DELAY -> o.returnDelay;
                case RETURN_SPEED -> o.returnSpeed;
                case STEP -> o.step;
            };
        }

        public LinkOptions set(LinkOptions o, int raw) {
            // Clamps before building the record. For example, SENSITIVITY.set(o, 500) stores 200
            // and RETURN_SPEED.set(o, 0) stores 1.
            int v = Math.max(min, Math.min(max, raw));
            return switch (this) {
                case REST -> new LinkOptions(o.inverted, o.mode, v, o.full, o.deadzone, o.sensitivity, o.returnDelay, o.returnSpeed, o.step, o.fixation);
                case FULL -> new LinkOptions(o.inverted, o.mode, o.rest, v, o.deadzone, o.sensitivity, o.returnDelay, o.returnSpeed, o.step, o.fixation);
                case DEADZONE -> new LinkOptions(o.inverted, o.mode, o.rest, o.full, v, o.sensitivity, o.returnDelay, o.returnSpeed, o.step, o.fixation);
                case SENSITIVITY -> new LinkOptions(o.inverted, o.mode, o.rest, o.full, o.deadzone, v, o.returnDelay, o.returnSpeed, o.step, o.fixation);
                case RETURN_DELAY -> new LinkOptions(o.inverted, o.mode, o.rest, o.full, o.deadzone, o.sensitivity, v, o.returnSpeed, o.step, o.fixation);
                case RETURN_SPEED -> new LinkOptions(o.inverted, o.mode, o.rest, o.full, o.deadzone, o.sensitivity, o.returnDelay, v, o.step, o.fixation);
                case STEP -> new LinkOptions(o.inverted, o.mode, o.rest, o.full, o.deadzone, o.sensitivity, o.returnDelay, o.returnSpeed, v, o.fixation);
            };
        }
    }

    /**
     * These values equal the MAP_CODEC field defaults, so a record decoded from an empty map
     * equals DEFAULT. ModuleLink.isMeaningful compares against DEFAULT.
     */
    public static final LinkOptions DEFAULT = new LinkOptions(false, SignalMode.HOLD, 0, 15, 0, 100, 0, 100, 1, false);

    public LinkOptions withInverted(boolean v) {
        return new LinkOptions(v, mode, rest, full, deadzone, sensitivity, returnDelay, returnSpeed, step, fixation);
    }

    public LinkOptions withMode(SignalMode v) {
        return new LinkOptions(inverted, v, rest, full, deadzone, sensitivity, returnDelay, returnSpeed, step, fixation);
    }

    public LinkOptions withFixation(boolean v) {
        return new LinkOptions(inverted, mode, rest, full, deadzone, sensitivity, returnDelay, returnSpeed, step, v);
    }

    /**
     * Действующие настройки: числовые (кроме full) сбрасываются к значениям
     * по умолчанию, фиксация выключается, режим — HOLD. Сохранённые значения
     * остаются в кодеках.
     */
    public LinkOptions effective() {
        // Only inverted and full carry over; the other numeric fields take DEFAULT's values. For
        // example, rest 5 and step 3 become rest 0 and step 1.
        var o = new LinkOptions(inverted, mode, 0, full, 0, 100, 0, 100, 1, fixation);
        // The two overrides that follow guarantee the result has fixation off and HOLD mode,
        // whatever was stored.
        o = o.withFixation(false);
        o = o.withMode(SignalMode.HOLD);
        return o;
    }

    /**
     * Приведение произвольных значений в рабочие диапазоны.
     */
    public LinkOptions sanitized() {
        var o = this;
        // Passes each field through get and then set, so the clamp in set is the only thing that
        // changes values. For example, deadzone 20 becomes 14 and step 0 becomes 1, while mode and
        // the booleans pass through.
        for (Opt opt : Opt.values()) o = opt.set(o, opt.get(o));
        return o;
    }

    /**
     * The decoding target for MAP_CODEC, so data loaded from storage is clamped into range.
     */
    private static LinkOptions of(boolean inverted, SignalMode mode, int rest, int full, int deadzone,
                                  int sensitivity, int returnDelay, int returnSpeed, int step, boolean fixation) {
        return new LinkOptions(inverted, mode, rest, full, deadzone, sensitivity, returnDelay, returnSpeed, step, fixation).sanitized();
    }

    /**
     * A missing key falls back to its default, so partial data still decodes. As a MapCodec, it
     * lets ModuleLink place these fields flat beside first and second.
     */
    public static final MapCodec<LinkOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.BOOL.optionalFieldOf("inverted", false).forGetter(LinkOptions::inverted),
            SignalMode.CODEC.optionalFieldOf("mode", SignalMode.HOLD).forGetter(LinkOptions::mode),
            Codec.INT.optionalFieldOf("rest", 0).forGetter(LinkOptions::rest),
            Codec.INT.optionalFieldOf("full", 15).forGetter(LinkOptions::full),
            Codec.INT.optionalFieldOf("deadzone", 0).forGetter(LinkOptions::deadzone),
            Codec.INT.optionalFieldOf("sensitivity", 100).forGetter(LinkOptions::sensitivity),
            Codec.INT.optionalFieldOf("return_delay", 0).forGetter(LinkOptions::returnDelay),
            Codec.INT.optionalFieldOf("return_speed", 100).forGetter(LinkOptions::returnSpeed),
            Codec.INT.optionalFieldOf("step", 1).forGetter(LinkOptions::step),
            Codec.BOOL.optionalFieldOf("fixation", false).forGetter(LinkOptions::fixation)
    ).apply(i, LinkOptions::of));

    /**
     * The field order here must match the decoder below exactly. Mode is written as its enum
     * ordinal.
     */
    public static final StreamCodec<ByteBuf, LinkOptions> STREAM_CODEC = StreamCodec.ofMember(
            (v, buf) -> {
                buf.writeBoolean(v.inverted);
                ByteBufCodecs.VAR_INT.encode(buf, v.mode.ordinal());
                ByteBufCodecs.VAR_INT.encode(buf, v.rest);
                ByteBufCodecs.VAR_INT.encode(buf, v.full);
                ByteBufCodecs.VAR_INT.encode(buf, v.deadzone);
                ByteBufCodecs.VAR_INT.encode(buf, v.sensitivity);
                ByteBufCodecs.VAR_INT.encode(buf, v.returnDelay);
                ByteBufCodecs.VAR_INT.encode(buf, v.returnSpeed);
                ByteBufCodecs.VAR_INT.encode(buf, v.step);
                buf.writeBoolean(v.fixation);
            },
            buf -> {
                boolean inverted = buf.readBoolean();
                // floorMod wraps any received number into the valid ordinals. With N modes, N+1
                // selects ordinal 1 and -1 selects N-1, so the index never goes out of bounds.
                SignalMode mode = SignalMode.values()[Math.floorMod(ByteBufCodecs.VAR_INT.decode(buf), SignalMode.values().length)];
                int rest = ByteBufCodecs.VAR_INT.decode(buf);
                int full = ByteBufCodecs.VAR_INT.decode(buf);
                int dz = ByteBufCodecs.VAR_INT.decode(buf);
                int sens = ByteBufCodecs.VAR_INT.decode(buf);
                int delay = ByteBufCodecs.VAR_INT.decode(buf);
                int speed = ByteBufCodecs.VAR_INT.decode(buf);
                int step = ByteBufCodecs.VAR_INT.decode(buf);
                boolean fixation = buf.readBoolean();
                // Clamps received numbers the same way MAP_CODEC does on load.
                return new LinkOptions(inverted, mode, rest, full, dz, sens, delay, speed, step, fixation).sanitized();
            }
    );
}

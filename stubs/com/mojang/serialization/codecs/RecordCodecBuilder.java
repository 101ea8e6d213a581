// Stand-in for DataFixerUpper: one field of a record codec, and the builders of record codecs.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Function10;
import com.mojang.serialization.Function3;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(O value, CompoundTag into) {
        codec.encode(getter.apply(value), into);
    }

    /**
     * Decodes fields in order and lets the first failure throw, where DataFixerUpper would return
     * a DataResult error.
     */
    private static <O> MapCodec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return MapCodec.of((value, into) -> fields.forEach(field -> field.write(value, into)),
                from -> make.apply(fields.stream().map(field -> field.codec.decode(from)).toArray()));
    }

    public static final class Instance<O> {
        /**
         * Only groups of three and ten fields exist here; DataFixerUpper's Instance offers every
         * count from one to sixteen.
         */
        @SuppressWarnings("unchecked")
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2,
                                                    RecordCodecBuilder<O, T3> f3) {
            return (instance, make) -> record(List.of(f1, f2, f3), a -> make.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }

        @SuppressWarnings("unchecked")
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
                RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3,
                RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5, RecordCodecBuilder<O, T6> f6,
                RecordCodecBuilder<O, T7> f7, RecordCodecBuilder<O, T8> f8, RecordCodecBuilder<O, T9> f9,
                RecordCodecBuilder<O, T10> f10) {
            return (instance, make) -> record(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10),
                    a -> make.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6],
                            (T8) a[7], (T9) a[8], (T10) a[9]));
        }
    }

    public interface P3<O, T1, T2, T3> {
        MapCodec<O> apply(Instance<O> instance, Function3<T1, T2, T3, O> make);
    }

    public interface P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
        MapCodec<O> apply(Instance<O> instance, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> make);
    }
}

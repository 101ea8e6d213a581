// Stand-in for DataFixerUpper: turns values into data tree nodes and back.
package com.mojang.serialization;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LeafTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = leaf(String.class);
    Codec<Boolean> BOOL = leaf(Boolean.class);
    Codec<Integer> INT = leaf(Integer.class);

    /**
     * Encodes straight to a tag and throws on bad input, unlike DataFixerUpper, whose encode and
     * decode take DynamicOps and return a DataResult.
     */
    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    private static <A> Codec<A> leaf(Class<A> type) {
        return of(LeafTag::new, tag -> type.cast(((LeafTag) tag).value()));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            CompoundTag tag = new CompoundTag();
            map.forEach((k, v) -> tag.put((String) ((LeafTag) keyCodec.encode(k)).value(), elementCodec.encode(v)));
            return tag;
        }, tag -> {
            CompoundTag compound = (CompoundTag) tag;
            Map<K, V> map = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                map.put(keyCodec.decode(new LeafTag(key)), elementCodec.decode(compound.get(key)));
            }
            return Collections.unmodifiableMap(map);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, into) -> {
            if (!Objects.equals(value, defaultValue)) into.put(name, encode(value));
        }, from -> from.contains(name) ? decode(from.get(name)) : defaultValue);
    }
}

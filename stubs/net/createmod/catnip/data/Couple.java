// Stand-in for Create: an ordered pair of two values of one type.
package net.createmod.catnip.data;

import java.util.Objects;

public final class Couple<T> {
    private final T first;
    private final T second;

    private Couple(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }

    public T getFirst() { return first; }

    public T getSecond() { return second; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Couple<?> other && Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}

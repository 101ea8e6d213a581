/*
 * Defines the three ways a receiving channel shapes its output. Each constant carries a short
 * string id, which the codec saves and which names its translation key, and next() steps through
 * the constants in declared order.
 */
package dev.lanvidor.link;

import com.mojang.serialization.Codec;

/**
 * How a receiving channel turns an incoming signal into its output. Sent over the network by ordinal, so the order
 * of the constants is part of the wire format.
 */
public enum SignalMode {
    HOLD("hold"),
    TOGGLE("toggle"),
    PULSE("pulse");

    /**
     * Saved by id; an unknown id reads as HOLD.
     */
    public static final Codec<SignalMode> CODEC = Codec.STRING.xmap(SignalMode::byId, mode -> mode.id);

    public final String id;

    SignalMode(String id) {
        this.id = id;
    }

    private static SignalMode byId(String id) {
        for (SignalMode mode : values()) if (mode.id.equals(id)) return mode;
        return HOLD;
    }

    public String translationKey() {
        // For TOGGLE this gives gui.create_dashpanel.mode.toggle.
        return "gui.create_dashpanel.mode." + id;
    }

    /** The following mode; the last wraps back to the first. */
    public SignalMode next() {
        return values()[(ordinal() + 1) % values().length];
    }
}

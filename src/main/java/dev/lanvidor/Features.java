/*
 * Three constant switches, all false; constant booleans are inlined into any code that reads them.
 */
package dev.lanvidor;

/** Compile-time feature switches. */
public final class Features {
	public static final boolean FIXATION = false;
	public static final boolean SIGNAL_SHAPING = false;
	public static final boolean RECEIVER_MODE = false;

	private Features() {}
}

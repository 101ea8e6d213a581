package dev.lanvidor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Per-player "moving module" flag, so server-side click handling can respect it. */
public final class MoveTracker {
	/**
	 * A plain HashSet with no locking, so it must only be touched from the server thread. Entries
	 * are removed on logout and on server stop.
	 */
	private static final Set<UUID> MOVING = new HashSet<>();

	private MoveTracker() {}

	public static void set(UUID player, boolean moving) {
		if (moving) MOVING.add(player);
		else MOVING.remove(player);
	}

	public static boolean isMoving(UUID player) {
		return MOVING.contains(player);
	}

	public static void clear() {
		MOVING.clear();
	}
}

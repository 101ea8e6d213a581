/*
 * Tees System.err into LOAD_LOG while the launcher loads the mod, restores the original stream in
 * the finally block even if loading fails, and marks the load as done only on success.
 */
package dev.lanvidor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import net.minecraft.server.Game;
import net.neoforged.fml.Launcher;

/** Loads the mod once per test JVM through the launcher, keeping what the load logged, and starts a new world. */
public final class TestHost {
	static final ByteArrayOutputStream LOAD_LOG = new ByteArrayOutputStream();
	private static boolean loaded;

	private TestHost() {}

	public static Game start() {
		if (!loaded) {
			PrintStream err = System.err;
			System.setErr(new PrintStream(OutputStream.nullOutputStream()) {
				@Override
				public void write(byte[] buf, int off, int len) {
					// Printed text reaches here through PrintStream's internal writer, so every
					// chunk is both kept and echoed.
					LOAD_LOG.write(buf, off, len);
					err.write(buf, off, len);
				}
			});
			try {
				Launcher.load(LanviDor.class.getName());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				System.setErr(err);
			}
			loaded = true;
		}
		return Game.start();
	}
}

// Stand-in for NeoForge: a level's tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.level.LevelEvent;

public abstract class LevelTickEvent extends LevelEvent {
    /**
     * NeoForge's constructor also takes a BooleanSupplier.
     */
    protected LevelTickEvent(Level level) {
        super(level);
    }

    public static class Post extends LevelTickEvent {
        public Post(Level level) {
            super(level);
        }
    }
}

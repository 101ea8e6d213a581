// Stand-in for NeoForge: common setup; enqueued work runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public final List<Runnable> work = new ArrayList<>();

    /**
     * Only stores the task, unlike NeoForge's, which returns a future.
     */
    public void enqueueWork(Runnable task) { work.add(task); }
}

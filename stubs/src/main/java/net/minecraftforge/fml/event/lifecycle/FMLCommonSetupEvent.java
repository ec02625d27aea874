// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus, after registration. Work handed to enqueueWork runs on the loading thread after the event. */
public class FMLCommonSetupEvent extends Event {
    private final java.util.List<Runnable> queue;

    public FMLCommonSetupEvent(java.util.List<Runnable> queue) { this.queue = queue; }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queue.add(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
                throw e;
            }
        });
        return done;
    }
}

// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public Event() {}

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException("setCanceled on a non-cancelable event " + getClass().getName());
        canceled = cancel;
    }
}

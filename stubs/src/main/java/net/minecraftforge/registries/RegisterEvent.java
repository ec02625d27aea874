// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Mod bus: fired once per registry while the registries are filled. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core;

/** Access to the registries of a level; the host's registries are ForgeRegistries, so this carries nothing. */
public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() { };
}

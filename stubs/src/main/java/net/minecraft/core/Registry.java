// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core;

/** Marker for registry types (used as the type of registry keys); the entries live in ForgeRegistries. */
public interface Registry<T> {
}

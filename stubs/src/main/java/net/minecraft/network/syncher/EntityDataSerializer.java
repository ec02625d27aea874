// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.network.syncher;

/** How a synched value type is handled; the host copies values in-process, so only copy() matters. */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** Looks entries of one registry up by id (the level hands one out; NbtUtils reads block states through it). */
public interface HolderGetter<T> {
    /** The entry with that id, or null. */
    T lookup(ResourceLocation id);
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core.particles;

/** What a particle call spawns; toString() is its id for the host's particle log line. */
public interface ParticleOptions {
}

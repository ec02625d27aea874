// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() { }

    public static final SimpleParticleType f_123762_ = new SimpleParticleType(new ResourceLocation("smoke"));
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(new ResourceLocation("crit"));
}

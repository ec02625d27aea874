// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.entity;

/** Picks entities of one kind out of a base type: tryCast returns null for others. */
public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B entity);

    Class<? extends B> m_142225_();
}

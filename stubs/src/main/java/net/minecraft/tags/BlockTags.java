// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The block tags the mod reads; the host's block list fills their members. */
public final class BlockTags {
    private BlockTags() { }

    private static TagKey<Block> create(String id) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)); }

    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_13049_ = create("impermeable");
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_144287_ = create("features_cannot_replace");
}

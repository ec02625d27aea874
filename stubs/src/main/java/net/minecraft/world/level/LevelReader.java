// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Read access to a world: blocks, light, heights, collisions. */
public interface LevelReader extends BlockGetter {
    /**
     * Extends only BlockGetter here, whereas Minecraft's LevelReader also extends the collision,
     * tint, signal and biome lookup interfaces.
     */
    boolean m_5776_();
    boolean m_46859_(BlockPos pos);
    int m_46803_(BlockPos pos);
    boolean m_45527_(BlockPos pos);
    boolean m_46805_(BlockPos pos);
    boolean m_46749_(BlockPos pos);
    boolean m_46832_(BlockPos from, BlockPos to);
    boolean m_46855_(AABB box);
    int m_141937_();
    int m_151558_();
    boolean m_151570_(BlockPos pos);
    int m_6924_(Heightmap.Types type, int x, int z);
    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);
    WorldBorder m_6857_();
    boolean m_45756_(Entity entity, AABB box);
    boolean m_45772_(AABB box);
    boolean m_45786_(Entity entity);
    Iterable<VoxelShape> m_186434_(Entity entity, AABB box);
    <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry);
}

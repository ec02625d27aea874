// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position as it was when the snapshot was taken, so it can be put back. */
public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;

    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.m_7949_();
        this.replaced = state;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos));
    }

    public BlockPos getPos() { return pos; }

    public LevelAccessor getLevel() { return level; }

    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    /** Puts the old block back; without force only while the same kind of block is still there. */
    public boolean restore(boolean force, boolean notifyNeighbors) {
        BlockState current = getCurrentBlock();
        if (current.m_60734_() != replaced.m_60734_() && !force)
            return false;
        level.m_7731_(pos, replaced, notifyNeighbors ? 3 : 2);
        return true;
    }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;

/**
 * A door: each block of it is one door block (a two-high door is two of them, opened together).
 * Closed it is a plate on the side it faces away from; open, a plate along the hinge side.
 */
public class DoorBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DoorBlock(String name, float destroySpeed, SoundType sound) {
        super(name, destroySpeed, sound, Shape.NONE);
        addProperty(FACING, Direction.NORTH);
        addProperty(OPEN, false);
        needsFloor();
    }

    @Override public List<AABB> collisionBoxes(BlockState state) {
        Direction f = state.m_61143_(FACING);
        return List.of(plate(state.m_61143_(OPEN) ? f.m_122427_() : f.m_122424_(), 3 / 16.0));
    }
    @Override public boolean isFullCube(BlockState state) { return false; }

    @Override public boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60734_() == this || super.canSurvive(state, level, pos);
    }

    public static boolean isWoodenDoor(BlockState state) { return state.m_60734_() instanceof DoorBlock && state.m_60734_().soundType() != SoundType.METAL; }

    /** Opens or closes the door at pos together with the door blocks right above and below it. */
    public void setOpen(Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(OPEN) == open) return;
        for (BlockPos p : new BlockPos[] { pos, pos.m_7494_(), pos.m_7495_() }) {
            BlockState s = level.m_8055_(p);
            if (s.m_60713_(this)) level.m_7731_(p, s.m_61124_(OPEN, open), 10);
        }
        level.m_5594_(null, pos, SoundType.doorSound(this, open), net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}

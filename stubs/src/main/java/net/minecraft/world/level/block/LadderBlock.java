// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;

/** A ladder hangs on the block behind it (opposite its facing); climbable. */
public class LadderBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(String name) {
        super(name, 0.4F, SoundType.LADDER, Shape.NONE);
        addProperty(FACING, Direction.NORTH);
    }

    @Override public List<AABB> collisionBoxes(BlockState state) { return List.of(plate(state.m_61143_(FACING).m_122424_(), 3 / 16.0)); }
    @Override public boolean isFullCube(BlockState state) { return false; }

    @Override public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos behind = pos.m_121945_(state.m_61143_(FACING).m_122424_());
        return level.m_8055_(behind).m_60783_(level, behind, state.m_61143_(FACING));
    }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;

/** A fence gate: a 1.5-high bar across the block when closed, nothing when open. */
public class FenceGateBlock extends Block {
    public static final BooleanProperty f_53341_ = BlockStateProperties.OPEN;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public FenceGateBlock(String name) {
        super(name, 2.0F, SoundType.WOOD, Shape.NONE);
        addProperty(FACING, Direction.NORTH);
        addProperty(f_53341_, false);
    }

    @Override public List<AABB> collisionBoxes(BlockState state) {
        if (state.m_61143_(f_53341_)) return List.of();
        Direction f = state.m_61143_(FACING);
        return List.of(f == Direction.NORTH || f == Direction.SOUTH ? new AABB(0, 0, 0.375, 1, 1.5, 0.625) : new AABB(0.375, 0, 0, 0.625, 1.5, 1));
    }
    @Override public boolean isFullCube(BlockState state) { return false; }
}

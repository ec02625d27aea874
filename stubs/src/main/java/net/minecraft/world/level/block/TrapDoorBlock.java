// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;

/** A trapdoor in the lower half of its block: a floor plate when closed, a wall plate when open. */
public class TrapDoorBlock extends Block {
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TrapDoorBlock(String name, float destroySpeed, SoundType sound) {
        super(name, destroySpeed, sound, Shape.NONE);
        addProperty(FACING, Direction.NORTH);
        addProperty(f_57514_, false);
    }

    @Override public List<AABB> collisionBoxes(BlockState state) {
        return List.of(state.m_61143_(f_57514_) ? plate(state.m_61143_(FACING).m_122424_(), 3 / 16.0) : plate(Direction.DOWN, 3 / 16.0));
    }
    @Override public boolean isFullCube(BlockState state) { return false; }
}

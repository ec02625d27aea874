// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray cast request: segment, which block shapes stop it, which fluids stop it. */
public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 from() { return from; }
    public Vec3 to() { return to; }
    public Entity entity() { return entity; }

    /** COLLIDER stops on collision boxes; OUTLINE and VISUAL also on blocks without collision (torches, plants). */
    public VoxelShape blockShape(BlockState state, BlockGetter level, BlockPos pos) {
        VoxelShape shape = state.m_60812_(level, pos);
        if (block != Block.COLLIDER && shape.m_83281_() && !state.m_60795_() && !state.m_278721_()) return Shapes.box(0, 0, 0, 1, 1, 1);
        return shape;
    }

    public boolean fluidCounts(FluidState state) {
        return switch (fluid) { case NONE -> false; case WATER -> state.isWater(); default -> !state.m_76178_(); };
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}

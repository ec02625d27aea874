// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One block with values for each of its properties. Interned per block, so == compares states. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private VoxelShape shape;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_204336_(TagKey<Block> tag) { return block.hasTag(tag); }
    public boolean m_60795_() { return block.isAirBlock(); }
    public boolean m_280296_() { return block.isSolidBlock(); }
    public boolean m_278721_() { return block.isLiquidBlock(); }
    public boolean m_155947_() { return block.hasBlockEntityKind(); }
    public FluidState m_60819_() { return block.fluid(); }
    public SoundType m_60827_() { return block.soundType(); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed(); }

    /** Collision shape in block-local coordinates. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        if (shape == null) {
            List<AABB> boxes = block.collisionBoxes(this);
            VoxelShape s = Shapes.empty();
            for (AABB b : boxes) s = Shapes.or(s, Shapes.box(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_));
            shape = s;
        }
        return shape;
    }

    /** True when the collision shape fills the whole block. */
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return block.isFullCube(this); }

    /** A full face on that side: only full cubes give one here. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) { return block.isFullCube(this); }

    public boolean m_60710_(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    /** Whether a mob can move through this state (open doors, gates, air, plants). */
    public boolean blocksMotion() { return !m_60812_(null, null).m_83281_(); }

    // Forge additions on block states
    public SoundType getSoundType(LevelReader level, BlockPos pos, Entity entity) { return block.soundType(); }
    /**
     * Any entity may break any block whose destroy speed is not negative here; Forge's default
     * returns true for every entity except the ender dragon and wither, which it checks against
     * block tags.
     */
    public boolean canEntityDestroy(BlockGetter level, BlockPos pos, Entity entity) { return block.destroySpeed() >= 0; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    /**
     * Accepts any value for a known property and interns a new state for it; vanilla throws when
     * the value is not one the property allows.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.stateFor(next);
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    /** "minecraft:oak_trapdoor[facing=north,open=true]" */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        // Starts with the bare id, while vanilla starts with the block's own text, as in
        // Block{minecraft:oak_trapdoor}[facing=north,open=true].
        StringBuilder sb = new StringBuilder(block.idString());
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(((Property) e.getKey()).valueName((Comparable) e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}

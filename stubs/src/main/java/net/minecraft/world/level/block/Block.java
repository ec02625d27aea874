// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A block type. The host's blocks are described by a few traits: destroy speed (negative =
 * unbreakable), a sound type, a shape kind, tags, and whether they need a floor to stand on.
 */
public class Block implements ItemLike {
    /** How a plain block collides: AIR and NONE (torches, plants, portals) and LIQUID have no collision, CUBE is a full cube. */
    public enum Shape { AIR, CUBE, NONE, LIQUID }

    private final String name;
    private final float destroySpeed;
    private final SoundType sound;
    private final Shape shapeKind;
    private final List<Property<?>> properties = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;
    private boolean needsFloor, blockEntity;
    private int lightEmission;
    private FluidState fluid = FluidState.EMPTY;

    public Block(String name, float destroySpeed, SoundType sound, Shape shapeKind) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.sound = sound;
        this.shapeKind = shapeKind;
        this.defaultState = stateFor(Map.of());
    }

    /** Adds a property with its default value (subclass constructors). */
    protected <T extends Comparable<T>> void addProperty(Property<T> property, T defaultValue) {
        properties.add(property);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(defaultState.getValues());
        values.put(property, defaultValue);
        states.clear();
        defaultState = stateFor(values);
    }

    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> new BlockState(this, v));
    }

    public BlockState m_49966_() { return defaultState; }
    public List<Property<?>> properties() { return properties; }

    // ---- traits (host)
    public String idString() { return "minecraft:" + name; }
    public String name() { return name; }
    public float destroySpeed() { return destroySpeed; }
    public SoundType soundType() { return sound; }
    public boolean isAirBlock() { return shapeKind == Shape.AIR; }
    public boolean isLiquidBlock() { return shapeKind == Shape.LIQUID; }
    public boolean isSolidBlock() { return shapeKind == Shape.CUBE; }
    public boolean hasBlockEntityKind() { return blockEntity; }
    public FluidState fluid() { return fluid; }
    public int lightEmission() { return lightEmission; }
    public boolean needsFloorToStand() { return needsFloor; }
    public boolean hasTag(TagKey<Block> tag) { return tag.contains(this); }

    public Block tag(TagKey<Block> tag) { tag.add(this); return this; }
    public Block needsFloor() { needsFloor = true; return this; }
    public Block blockEntity() { blockEntity = true; return this; }
    public Block light(int level) { lightEmission = level; return this; }
    public Block fluid(FluidState fluid) { this.fluid = fluid; return this; }

    /** Collision boxes in block-local coordinates. */
    public List<AABB> collisionBoxes(BlockState state) {
        return shapeKind == Shape.CUBE ? List.of(new AABB(0, 0, 0, 1, 1, 1)) : List.of();
    }

    public boolean isFullCube(BlockState state) { return shapeKind == Shape.CUBE; }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (!needsFloor) return true;
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP);
    }

    /** A box 3/16 thick lying against the given side of the block (host helper for thin blocks). */
    protected static AABB plate(Direction side, double thickness) {
        return switch (side) {
            case NORTH -> new AABB(0, 0, 0, 1, 1, thickness);
            case SOUTH -> new AABB(0, 0, 1 - thickness, 1, 1, 1);
            case WEST -> new AABB(0, 0, 0, thickness, 1, 1);
            case EAST -> new AABB(1 - thickness, 0, 0, 1, 1, 1);
            case DOWN -> new AABB(0, 0, 0, 1, thickness, 1);
            case UP -> new AABB(0, 1 - thickness, 0, 1, 1, 1);
        };
    }

    @Override public Item m_5456_() { return Blocks.itemFor(this); }

    @Override public String toString() { return "Block{" + idString() + "}"; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

/** The horizontal facing of a block. */
public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(String name) { super(name, Direction.class); }

    public static DirectionProperty horizontal(String name) { return new DirectionProperty(name); }

    @Override public List<Direction> getPossibleValues() { return List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST); }
}

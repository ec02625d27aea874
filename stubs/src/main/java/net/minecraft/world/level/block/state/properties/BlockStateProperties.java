// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

/** The shared property instances the host's blocks use. */
public final class BlockStateProperties {
    private BlockStateProperties() { }

    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.horizontal("facing");
}

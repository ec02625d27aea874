// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.material;

/** The fluid in a block: none, water or lava (always a full source here). */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty"), WATER = new FluidState("water"), LAVA = new FluidState("lava");

    private final String name;

    private FluidState(String name) { this.name = name; }

    public boolean m_76178_() { return this == EMPTY; }
    public boolean isWater() { return this == WATER; }
    public boolean isLava() { return this == LAVA; }

    @Override public String toString() { return "FluidState{" + name + "}"; }
}

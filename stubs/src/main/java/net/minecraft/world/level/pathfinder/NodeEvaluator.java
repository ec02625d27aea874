// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.pathfinder;

/** What a walking mob's path may use: closed wooden doors it can open, water it can swim in. */
public class NodeEvaluator {
    private boolean canPassDoors = true, canOpenDoors, canFloat;

    public void m_77355_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void setCanPassDoors(boolean v) { canPassDoors = v; }
    public void setCanFloat(boolean v) { canFloat = v; }
    public boolean canPassDoors() { return canPassDoors; }
    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canFloat() { return canFloat; }
}

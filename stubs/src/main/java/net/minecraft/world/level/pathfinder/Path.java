// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** A found route: feet positions from the start to the end node, followed one node at a time. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** Whether the end node is the target (within the requested accuracy). */
    public boolean m_77403_() { return reached; }
    public int m_77398_() { return nodes.size(); }

    public List<BlockPos> nodes() { return nodes; }
    public BlockPos node(int i) { return nodes.get(i); }
    public BlockPos target() { return target; }
    public int nextIndex() { return next; }
    public void advance() { next++; }
    public boolean isDone() { return next >= nodes.size(); }
    public BlockPos nextNode() { return isDone() ? null : nodes.get(next); }

    @Override public String toString() { return "Path{" + nodes.size() + " nodes to " + target + (reached ? ", reaches" : ", partial") + "}"; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A* over feet positions of a walking mob two blocks tall: a node needs room for feet and head
 * and something to stand on (or a ladder, or water when the mob floats). Moves: one block
 * sideways, a step up of one, a drop of up to three, up and down ladders, up and down in water.
 */
public final class PathSearch {
    private PathSearch() { }

    private static final int MAX_VISITED = 4000;
    private static final Direction[] SIDES = { Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST };

    /** Path from start to target; when the target cannot be reached, a partial path to the closest node found. */
    public static Path find(BlockGetter level, BlockPos start, BlockPos target, int accuracy, int maxDistance, NodeEvaluator options) {
        record Entry(BlockPos pos, double f) { }
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        PriorityQueue<Entry> open = new PriorityQueue<>((a, b) -> Double.compare(a.f, b.f));
        start = start.m_7949_();
        cost.put(start, 0.0);
        open.add(new Entry(start, dist(start, target)));
        BlockPos best = start;
        double bestH = dist(start, target);
        int visited = 0;
        int budget = Math.min(MAX_VISITED, Math.max(256, maxDistance * 16));
        while (!open.isEmpty() && visited++ < budget) {
            Entry e = open.poll();
            BlockPos p = e.pos;
            double g = cost.get(p);
            if (e.f > g + dist(p, target) + 1e-9) continue; // stale entry
            double h = dist(p, target);
            if (h < bestH) { bestH = h; best = p; }
            if (manhattan(p, target) <= accuracy) { best = p; break; }
            for (Move m : neighbours(level, p, options)) {
                if (manhattan(m.pos, start) > maxDistance) continue;
                double ng = g + m.cost;
                Double old = cost.get(m.pos);
                if (old != null && old <= ng) continue;
                cost.put(m.pos, ng);
                cameFrom.put(m.pos, p);
                open.add(new Entry(m.pos, ng + dist(m.pos, target)));
            }
        }
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos p = best; p != null; p = cameFrom.get(p)) nodes.add(p);
        Collections.reverse(nodes);
        return new Path(nodes, target, manhattan(best, target) <= accuracy);
    }

    private record Move(BlockPos pos, double cost) { }

    private static List<Move> neighbours(BlockGetter level, BlockPos p, NodeEvaluator o) {
        List<Move> out = new ArrayList<>();
        for (Direction d : SIDES) {
            BlockPos q = p.m_121945_(d);
            if (walkable(level, q, o)) { out.add(new Move(q, 1)); continue; }
            BlockPos up = q.m_7494_();
            if (!tall(level.m_8055_(q)) && walkable(level, up, o) && passable(level, p.m_6630_(2), o)) { out.add(new Move(up, 2)); continue; }
            if (passable(level, q, o) && passable(level, up, o)) {
                for (int k = 1; k <= 3; k++) {
                    BlockPos down = q.m_6625_(k);
                    if (walkable(level, down, o)) { out.add(new Move(down, 1 + k)); break; }
                    if (!passable(level, down, o)) break;
                }
            }
        }
        BlockState here = level.m_8055_(p);
        boolean climb = here.m_60734_() instanceof LadderBlock || (o.canFloat() && here.m_60819_().isWater());
        BlockPos above = p.m_7494_();
        if (climb && passable(level, above, o) && passable(level, above.m_7494_(), o)) out.add(new Move(above, 1.5));
        BlockPos below = p.m_7495_();
        BlockState under = level.m_8055_(below);
        if ((under.m_60734_() instanceof LadderBlock || (o.canFloat() && under.m_60819_().isWater())) && walkable(level, below, o)) out.add(new Move(below, 1.5));
        return out;
    }

    /** Room for a two-high body at p and something to stand on. */
    public static boolean walkable(BlockGetter level, BlockPos p, NodeEvaluator o) {
        if (!passable(level, p, o) || !passable(level, p.m_7494_(), o)) return false;
        BlockState feet = level.m_8055_(p);
        if (feet.m_60734_() instanceof LadderBlock || feet.m_60734_() instanceof TrapDoorBlock) return true;
        if (o.canFloat() && feet.m_60819_().isWater()) return true;
        BlockState floor = level.m_8055_(p.m_7495_());
        double top = top(floor);
        return top >= 0.5 && top <= 1.0 || floor.m_60734_() instanceof LadderBlock;
    }

    /** Whether a mob's body can be in this block. */
    public static boolean passable(BlockGetter level, BlockPos p, NodeEvaluator o) {
        BlockState s = level.m_8055_(p);
        if (s.m_60819_().isLava()) return false;
        if (s.m_60819_().isWater()) return o.canFloat();
        if (s.m_60734_() instanceof DoorBlock) return o.canPassDoors() && (s.m_61143_(DoorBlock.OPEN) || (o.canOpenDoors() && DoorBlock.isWoodenDoor(s)));
        if (s.m_60734_() instanceof LadderBlock || s.m_60734_() instanceof TrapDoorBlock) return true;
        if (s.m_60734_() instanceof FenceGateBlock) return s.m_61143_(FenceGateBlock.f_53341_);
        for (AABB b : s.m_60812_(level, p).m_83299_()) if (b.f_82292_ > 0.2) return false;
        return true;
    }

    private static boolean tall(BlockState s) { return top(s) > 1.0; }

    /** Height of the top of a block's collision (0 when it has none). */
    private static double top(BlockState s) {
        double top = 0;
        for (AABB b : s.m_60812_(null, null).m_83299_()) top = Math.max(top, b.f_82292_);
        return top;
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    private static double dist(BlockPos a, BlockPos b) { return manhattan(a, b); }
}

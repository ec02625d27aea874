// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Read access to blocks, with ray casts through them. */
public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Walks the blocks along the segment in order and returns the first box the segment enters. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        // When from equals to, vanilla returns a miss at once; here the block holding the point is
        // still tested and, if the point lies in one of its boxes, reported as an inside hit
        // facing up.
        Vec3 from = ctx.from(), to = ctx.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = fl(from.f_82479_), y = fl(from.f_82480_), z = fl(from.f_82481_);
        int ex = fl(to.f_82479_), ey = fl(to.f_82480_), ez = fl(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tmx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double tmy = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tmz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        int steps = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z) + 1;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos, from, dx, dy, dz);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tmx <= tmy && tmx <= tmz) { x += sx; tmx += tdx; }
            else if (tmy <= tmz) { y += sy; tmy += tdy; }
            else { z += sz; tmz += tdz; }
        }
        Direction back = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP) : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.m_82426_(to, back, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, double dx, double dy, double dz) {
        BlockState state = m_8055_(pos);
        java.util.List<AABB> boxes = new java.util.ArrayList<>(ctx.blockShape(state, this, pos).m_83299_());
        // Any fluid the context counts is taken as a full block; vanilla uses the fluid's own
        // shape, lower for non-full levels.
        if (ctx.fluidCounts(state.m_60819_())) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
        double best = Double.MAX_VALUE;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB b = local.m_82338_(pos);
            double tmin = -Double.MAX_VALUE, tmax = Double.MAX_VALUE;
            Direction face = null;
            double[] o = { from.f_82479_, from.f_82480_, from.f_82481_ }, d = { dx, dy, dz };
            double[] lo = { b.f_82288_, b.f_82289_, b.f_82290_ }, hi = { b.f_82291_, b.f_82292_, b.f_82293_ };
            Direction[] neg = { Direction.WEST, Direction.DOWN, Direction.NORTH }, pos2 = { Direction.EAST, Direction.UP, Direction.SOUTH };
            boolean missed = false;
            for (int a = 0; a < 3 && !missed; a++) {
                if (Math.abs(d[a]) < 1e-12) { if (o[a] < lo[a] || o[a] > hi[a]) missed = true; continue; }
                double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
                double tn = Math.min(t1, t2), tf = Math.max(t1, t2);
                if (tn > tmin) { tmin = tn; face = d[a] > 0 ? neg[a] : pos2[a]; }
                tmax = Math.min(tmax, tf);
            }
            if (missed || tmax < tmin || tmax < 0 || tmin > 1) continue;
            double t = Math.max(0, tmin);
            if (t < best) { best = t; bestFace = face == null ? Direction.UP : face; }
        }
        if (bestFace == null) return null;
        Vec3 at = new Vec3(from.f_82479_ + dx * best, from.f_82480_ + dy * best, from.f_82481_ + dz * best);
        return new BlockHitResult(at, bestFace, pos, best == 0);
    }

    private static int fl(double d) { return (int) Math.floor(d); }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random standable spots near a mob (bottom centre of the block), tried 10 times, best walk value wins. */
public class DefaultRandomPos {
	public static Vec3 getPos(PathfinderMob mob, int radius, int vertical) { return pick(mob, radius, vertical, null); }

	public static Vec3 m_148407_(PathfinderMob mob, int radius, int vertical, Vec3 awayFrom) {
		return pick(mob, radius, vertical, mob.m_20182_().m_82546_(awayFrom));
	}

	private static Vec3 pick(PathfinderMob mob, int radius, int vertical, Vec3 direction) {
		RandomSource r = mob.m_217043_();
		Level level = mob.m_9236_();
		BlockPos best = null;
		float bestValue = Float.NEGATIVE_INFINITY;
		double baseAngle = direction == null ? 0 : Math.atan2(direction.f_82481_, direction.f_82479_);
		for (int i = 0; i < 10; i++) {
			double angle = direction == null ? r.m_188500_() * Math.PI * 2 : baseAngle + (r.m_188500_() - 0.5) * Math.PI / 2;
			double dist = direction == null ? r.m_188500_() * radius : radius * (0.5 + r.m_188500_() * 0.5);
			int x = (int) Math.floor(mob.m_20185_() + Math.cos(angle) * dist);
			int z = (int) Math.floor(mob.m_20189_() + Math.sin(angle) * dist);
			int y = (int) Math.floor(mob.m_20186_()) + r.m_188503_(2 * vertical + 1) - vertical;
			BlockPos p = ground(level, new BlockPos(x, y, z), vertical);
			if (p == null) continue;
			float v = mob.getWalkTargetValue(p);
			if (v > bestValue) { bestValue = v; best = p; }
		}
		return best == null ? null : Vec3.m_82539_(best);
	}

	/** The nearest spot in the column (within {@code vertical}) with solid ground below and two free blocks. */
	static BlockPos ground(Level level, BlockPos p, int vertical) {
		for (int d = 0; d <= vertical; d++) {
			for (int s : new int[] {-d, d}) {
				BlockPos q = p.m_6630_(s);
				if (standable(level, q)) return q;
				if (d == 0) break;
			}
		}
		return null;
	}

	public static boolean standable(Level level, BlockPos q) {
		return level.m_8055_(q).m_60812_(level, q).m_83281_() && level.m_8055_(q.m_7494_()).m_60812_(level, q.m_7494_()).m_83281_()
				&& !level.m_8055_(q.m_7495_()).m_60812_(level, q.m_7495_()).m_83281_();
	}
}

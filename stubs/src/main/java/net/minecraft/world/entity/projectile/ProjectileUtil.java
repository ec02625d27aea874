// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {}

	/** What the projectile hits moving along its velocity this tick: the nearest accepted entity, else the block (or a miss). */
	public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
		Vec3 from = projectile.m_20182_(), move = projectile.m_20184_(), to = from.m_82549_(move);
		HitResult blockHit = projectile.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
		if (blockHit.m_6662_() != HitResult.Type.MISS) to = blockHit.m_82450_();
		AABB box = projectile.m_20191_();
		AABB sweep = new AABB(Math.min(box.f_82288_, box.f_82288_ + move.f_82479_), Math.min(box.f_82289_, box.f_82289_ + move.f_82480_),
				Math.min(box.f_82290_, box.f_82290_ + move.f_82481_), Math.max(box.f_82291_, box.f_82291_ + move.f_82479_),
				Math.max(box.f_82292_, box.f_82292_ + move.f_82480_), Math.max(box.f_82293_, box.f_82293_ + move.f_82481_)).m_82400_(1.0D);
		Entity best = null;
		Vec3 bestAt = null;
		double bestD = Double.MAX_VALUE;
		for (Entity e : projectile.m_9236_().m_6249_(projectile, sweep, filter)) {
			AABB hitBox = e.m_20191_().m_82400_(0.3D);
			// A start point inside the widened box counts as a hit at distance zero; vanilla's
			// version uses only the box clip, with no such case.
			Vec3 at = hitBox.m_82390_(from) ? from : hitBox.m_82371_(from, to).orElse(null);
			if (at == null) continue;
			double d = from.m_82557_(at);
			if (d < bestD) { bestD = d; best = e; bestAt = at; }
		}
		return best != null ? new EntityHitResult(best, bestAt) : blockHit;
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** About once every 6 seconds walks to a random reachable spot within 10 blocks. */
public class RandomStrollGoal extends Goal {
	protected final PathfinderMob mob;
	protected final double speedModifier;
	private final int interval;
	private Vec3 wanted;

	public RandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 120); }

	public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
		this.mob = mob; this.speedModifier = speedModifier; this.interval = interval;
		m_7021_(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean m_8036_() {
		if (mob.m_20159_() || mob.m_217043_().m_188503_(interval) != 0) return false;
		wanted = DefaultRandomPos.getPos(mob, 10, 7);
		return wanted != null;
	}

	@Override public boolean m_8045_() { return !mob.m_21573_().isDone() && !mob.m_20159_(); }
	@Override public void m_8056_() { mob.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speedModifier); }
	@Override public void m_8041_() { mob.m_21573_().m_26573_(); }
}

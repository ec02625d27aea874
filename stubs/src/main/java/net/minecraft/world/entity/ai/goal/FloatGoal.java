// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps a mob at the surface of water by jumping. */
public class FloatGoal extends Goal {
	private final Mob mob;

	public FloatGoal(Mob mob) {
		this.mob = mob;
		m_7021_(EnumSet.of(Flag.JUMP));
		mob.m_21573_().setCanFloat(true);
	}

	@Override public boolean m_8036_() { return mob.isEyeInWater() || mob.m_20077_(); }
	@Override public boolean m_183429_() { return true; }
	@Override public void m_8037_() { if (mob.m_217043_().m_188501_() < 0.8F) mob.m_21569_().m_24901_(); }
}

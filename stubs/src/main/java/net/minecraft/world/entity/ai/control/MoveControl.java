// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Walks the mob toward one wanted point per tick: turns it, sets its speed, jumps up steps. */
public class MoveControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ, speedModifier;
	protected Operation operation = Operation.WAIT;

	public MoveControl(Mob mob) { this.mob = mob; }

	public boolean hasWanted() { return operation == Operation.MOVE_TO; }
	public double getSpeedModifier() { return speedModifier; }

	public void m_6849_(double x, double y, double z, double speed) {
		wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
		if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
	}

	public void tick() {
		if (operation == Operation.MOVE_TO) {
			operation = Operation.WAIT;
			double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
			double h2 = dx * dx + dz * dz;
			if (h2 + dy * dy < 2.5E-7) { mob.m_21564_(0); return; }
			float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
			mob.m_146922_(rotlerp(mob.m_146908_(), yaw, 90.0F));
			mob.setSpeed((float) (speedModifier * mob.movementSpeed()));
			// Unlike the game, this needs ground contact, squares the width and has no check on
			// the block shape the mob stands in.
			if (dy > mob.getMaxUpStep() && h2 < Math.max(1.0F, mob.getBbWidth() * mob.getBbWidth()) && mob.m_20096_()) {
				mob.m_21569_().m_24901_();
				operation = Operation.JUMPING;
			}
		} else if (operation == Operation.JUMPING) {
			mob.setSpeed((float) (speedModifier * mob.movementSpeed()));
			if (mob.m_20096_()) operation = Operation.WAIT;
		} else {
			mob.m_21564_(0);
		}
	}

	protected static float rotlerp(float from, float to, float max) {
		float d = (to - from) % 360F;
		if (d >= 180F) d -= 360F;
		if (d < -180F) d += 360F;
		// The game also wraps this result into 0 to 360.
		return from + Math.max(-max, Math.min(max, d));
	}

	protected enum Operation { WAIT, MOVE_TO, JUMPING }
}

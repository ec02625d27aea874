// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (and pitch) toward a wanted point for a couple of ticks after each request. */
public class LookControl {
	protected final Mob mob;
	protected float yMaxRotSpeed, xMaxRotAngle;
	protected int lookAtCooldown;
	protected double wantedX, wantedY, wantedZ;

	public LookControl(Mob mob) { this.mob = mob; }

	public void m_24960_(Entity e, float yMax, float xMax) { setLookAt(e.m_20185_(), e.getEyeY(), e.m_20189_(), yMax, xMax); }
	/**
	 * Uses a fixed 10 and 40, where the game asks the mob for these.
	 */
	public void m_24946_(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

	public void setLookAt(double x, double y, double z, float yMax, float xMax) {
		wantedX = x; wantedY = y; wantedZ = z; yMaxRotSpeed = yMax; xMaxRotAngle = xMax; lookAtCooldown = 2;
	}

	public boolean isLookingAtTarget() { return lookAtCooldown > 0; }

	public void tick() {
		if (lookAtCooldown > 0) {
			lookAtCooldown--;
			double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.m_20189_();
			double h = Math.sqrt(dx * dx + dz * dz);
			if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5)
				mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, yMaxRotSpeed);
			mob.m_146926_(MoveControl.rotlerp(mob.m_146909_(), (float) -(Math.atan2(dy, h) * 180.0 / Math.PI), xMaxRotAngle));
		} else {
			mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, mob.f_20883_, 10.0F);
			mob.m_146926_(MoveControl.rotlerp(mob.m_146909_(), 0F, 10.0F));
		}
		// Always clamps the head to 75° from the body, where the game clamps only while the mob is
		// navigating.
		float d = (mob.f_20885_ - mob.f_20883_) % 360F;
		if (d >= 180F) d -= 360F;
		if (d < -180F) d += 360F;
		if (d > 75F) mob.f_20885_ = mob.f_20883_ + 75F;
		if (d < -75F) mob.f_20885_ = mob.f_20883_ - 75F;
	}
}

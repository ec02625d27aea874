// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** minecraft:boat - a plain vehicle: falls, floats on water, carries riders. */
public class Boat extends Entity {
	public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); }

	@Override protected void m_8097_() {}
	@Override protected void m_7378_(CompoundTag tag) {}
	@Override protected void m_7380_(CompoundTag tag) {}
	@Override public double passengersRidingOffset() { return 0.0D; }

	@Override
	public void m_8119_() {
		super.m_8119_();
		Vec3 v = m_20184_();
		double vy = m_20069_() ? Math.min(v.f_82480_ + 0.04D, 0.1D) : v.f_82480_ - (m_20068_() ? 0 : 0.04D);
		m_20334_(v.f_82479_ * 0.9D, vy, v.f_82481_ * 0.9D);
		move(m_20184_());
	}
}

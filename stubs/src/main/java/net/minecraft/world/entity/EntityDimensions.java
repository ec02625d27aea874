// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
	public final float f_20377_;
	public final float f_20378_;
	public final boolean f_20379_;

	public EntityDimensions(float width, float height, boolean fixed) {
		this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed;
	}

	public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }
	public static EntityDimensions fixed(float width, float height) { return new EntityDimensions(width, height, true); }

	public AABB makeBoundingBox(double x, double y, double z) {
		double r = f_20377_ / 2.0;
		return new AABB(x - r, y, z - r, x + r, y + f_20378_, z + r);
	}
}

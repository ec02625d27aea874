// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the frame is seen from: a position and yaw/pitch/roll in degrees. */
public class Camera {
	private Vec3 position = Vec3.f_82478_;
	private float yRot, xRot, roll;

	public Vec3 m_90583_() {
		return position;
	}

	public void m_90584_(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public void setRotation(float yRot, float xRot, float roll) {
		this.yRot = yRot;
		this.xRot = xRot;
		this.roll = roll;
	}

	public float yRot() {
		return yRot;
	}

	public float xRot() {
		return xRot;
	}

	public float roll() {
		return roll;
	}

	public Quaternionf rotation() {
		float r = (float) Math.PI / 180f;
		return new Quaternionf().rotationYXZ(-yRot * r, xRot * r, roll * r);
	}

	/** Unit view direction (Minecraft yaw: 0 looks to +Z, 90 to -X). */
	public Vector3f forward() {
		double y = Math.toRadians(yRot), p = Math.toRadians(xRot);
		return new Vector3f((float) (-Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p)));
	}
}

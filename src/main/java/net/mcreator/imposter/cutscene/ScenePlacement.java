/*
 * Places a scene actor in the world at a game tick. It samples the actor's knife attack position,
 * moves imposter_geo up by IMPOSTER_LIFT and back by IMPOSTER_BACKOFF, rotates the result by yaw
 * and adds the anchor.
 */
package net.mcreator.imposter.cutscene;

import net.minecraft.world.phys.Vec3;

public final class ScenePlacement {
	public static final double IMPOSTER_BACKOFF = 0.125D;
	public static final double IMPOSTER_LIFT = 0.0625D;
	private ScenePlacement() {}

	public static double localBackoffBlocks(String actor) {
		return "imposter_geo".equals(actor) ? -IMPOSTER_BACKOFF : 0.0;
	}

	public static double localLiftBlocks(String actor) {
		return "imposter_geo".equals(actor) ? IMPOSTER_LIFT : 0.0;
	}

	public static Vec3 physicalPosition(ImposterSceneLibrary.Scene scene, String actor, float tick, float yaw,
	                                    double anchorX, double anchorY, double anchorZ) {
		ImposterSceneLibrary.Vec3 local = scene.actorPositionGameTick("knife attack", actor, tick);
		// The block offsets are turned back into pixels, so imposter_geo gets y +1 and z -2 in
		// scene space.
		ImposterSceneLibrary.Vec3 adjusted = local.add(new ImposterSceneLibrary.Vec3(0,
				(float) (localLiftBlocks(actor) * 16D), (float) (localBackoffBlocks(actor) * 16D)));
		Vec3 offset = ImposterSceneServerRuntime.toWorldOffset(adjusted, yaw);
		// The vertical offset is clamped at zero, so an actor never ends up below anchorY.
		return new Vec3(anchorX + offset.f_82479_, anchorY + Math.max(0D, offset.f_82480_), anchorZ + offset.f_82481_);
	}
}

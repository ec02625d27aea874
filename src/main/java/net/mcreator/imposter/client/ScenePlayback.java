/*
 * Keeps the client's cutscene playback state, one entry per imposter id, built from incoming
 * packets by accept, expired by tick and looked up by imposter or player id. Each entry remembers
 * the clock value at which its latest packet arrived, so time() can advance smoothly between
 * packets and never run backwards. Bone matrices, actor positions and the camera pose are read
 * from the scene's "knife attack" animation, rotated by the packet's facing yaw and offset by its
 * anchor. Every static entry point first compares the stored level with the client's current one
 * and drops all scenes when it has changed.
 */
package net.mcreator.imposter.client;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.imposter.cutscene.ImposterSceneLibrary;
import net.mcreator.imposter.cutscene.ScenePlacement;
import net.mcreator.imposter.network.CutscenePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ScenePlayback {

	/**
	 * Keyed by imposter id, so each imposter has at most one scene at a time.
	 */
	private static final Map<Integer, ScenePlayback> SCENES = new HashMap<>();
	/**
	 * Held only to compare identity with the client's current level.
	 */
	private static Object level;
	/**
	 * Counts calls to tick(), not game time; the timestamps in received and the expiry check in
	 * tick() both use it.
	 */
	private static long clock;

	public CutscenePacket packet;
	private long received;
	/**
	 * Highest time handed out so far for this entry; update() keeps it, so a later packet of the
	 * same instance can't move playback backwards.
	 */
	private float renderedTick;

	private ScenePlayback(CutscenePacket packet) {
		update(packet);
	}

	private void update(CutscenePacket value) {
		this.packet = value;
		this.received = clock;
	}

	/**
	 * Rejects stale packets: a lower instance, or the same instance with a lower scene tick. For
	 * example, with instance 3 at tick 50 stored, instance 3 at tick 48 returns false, while
	 * instance 4 at tick 0 replaces the entry.
	 */
	public static boolean accept(CutscenePacket packet) {
		checkLevel();
		ScenePlayback old = SCENES.get(packet.imposterId());
		if (old != null && (packet.instance() < old.packet.instance()
				|| packet.instance() == old.packet.instance() && packet.sceneTick() < old.packet.sceneTick()))
			return false;
		// Stage zero or below ends the scene and returns true, even when no entry was stored.
		if (packet.stage() <= 0) {
			SCENES.remove(packet.imposterId());
			return true;
		}
		// The same instance is updated in place so renderedTick is kept; a new instance gets a
		// fresh entry that starts again from tick 0.
		if (old != null && old.packet.instance() == packet.instance())
			old.update(packet);
		else
			SCENES.put(packet.imposterId(), new ScenePlayback(packet));
		return true;
	}

	private static void checkLevel() {
		if (level != Minecraft.m_91087_().f_91073_) {
			SCENES.clear();
			level = Minecraft.m_91087_().f_91073_;
		}
	}

	public static void tick() {
		checkLevel();
		clock++;
		// Drops any scene that has not received a packet for more than 40 ticks.
		SCENES.values().removeIf(s -> clock - s.received > 40);
	}

	public static ScenePlayback forImposter(int id) {
		checkLevel();
		return SCENES.get(id);
	}

	/**
	 * Linear scan that returns the first match; if several scenes name the same player, HashMap
	 * order decides which one is returned.
	 */
	public static ScenePlayback forPlayer(int id) {
		checkLevel();
		for (ScenePlayback scene : SCENES.values())
			if (scene.packet.playerId() == id)
				return scene;
		return null;
	}

	/**
	 * Starts one tick before the packet's tick and advances by at most one tick. For sceneTick 10
	 * received at clock 100: clock 100 with partial 0.5 gives 9.5, clock 101 with partial 0.5
	 * gives min(1, 1.5) = 1, so 10. The result is clamped to 0..totalTicks.
	 */
	public float time(float partial) {
		float next = packet.sceneTick() - 1 + Math.min(1f, clock - received + partial);
		renderedTick = Math.max(renderedTick, Mth.m_14036_(next, 0f, packet.totalTicks()));
		return renderedTick;
	}

	public Matrix4f bone(String actor, String bone, float partial) {
		ImposterSceneLibrary.Scene scene = ImposterSceneClientRuntime.getScene();
		// Null when no scene is loaded or the actor has no such bone.
		return scene == null ? null : scene.boneMatrices("knife attack", actor, time(partial)).get(bone);
	}

	public Vec3 position(String actor, float partial) {
		ImposterSceneLibrary.Scene scene = ImposterSceneClientRuntime.getScene();
		return ScenePlacement.physicalPosition(scene, actor, time(partial), packet.facingYaw(),
				packet.anchorX(), packet.anchorY(), packet.anchorZ());
	}

	public Matrix4f worldBone(String actor, String bone, float partial) {
		Matrix4f matrix = bone(actor, bone, partial);
		// Turns a scene-space bone into world orientation with no anchor translation; the anchor
		// is added later by the callers.
		return matrix == null ? null : new Matrix4f().rotateY((float) Math.toRadians(packet.facingYaw())).mul(matrix);
	}

	public Vector3f cameraForward(float partial) {
		// The head's local -Z axis is treated as forward; this needs the head bone, which
		// applyLocalPosition checks before calling.
		return worldBone("player", "head", partial).transformDirection(new Vector3f(0f, 0f, -1f)).normalize();
	}

	public Vec3 cameraPosition(float partial) {
		ImposterSceneLibrary.Scene scene = ImposterSceneClientRuntime.getScene();
		ImposterSceneLibrary.Actor actor = scene == null ? null : scene.actor("player");
		Matrix4f marker = actor == null ? null : worldBone("player", actor.eyesBone(), partial);
		// Without a player actor or its eyes marker bone, the eye is placed 0.12 above the head
		// bone origin.
		Vector3f eye = marker == null ? worldBone("player", "head", partial).transformPosition(new Vector3f(0f, 0.12f, 0f))
				: marker.transformPosition(new Vector3f());
		// The eye offset is relative to the anchor, so adding the anchor gives the world position.
		return new Vec3(packet.anchorX() + eye.x, packet.anchorY() + eye.y, packet.anchorZ() + eye.z);
	}

	/**
	 * Only acts on the local player, and only when it is this scene's player and the scene has its
	 * head bone.
	 */
	public void applyLocalPosition(float partial) {
		LocalPlayer p = Minecraft.m_91087_().f_91074_;
		if (p == null || p.m_19879_() != packet.playerId() || worldBone("player", "head", partial) == null)
			return;
		p.m_146884_(position("player", partial));
		p.m_20256_(Vec3.f_82478_);
		p.f_19789_ = 0f;
		Vector3f direction = cameraForward(partial);
		// Example: direction (0, 0, 1) gives yaw 0; direction (-1, 0, 0) gives atan2(1, 0), which
		// is 90.
		float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
		// Looking straight up (y = 1) gives pitch -90.
		float pitch = (float) -Math.toDegrees(Math.asin(direction.y));
		// Every rotation setter and field below gets the same yaw or pitch, so none of them keeps
		// an older angle.
		p.m_146922_(yaw);
		p.m_146926_(pitch);
		p.m_5616_(yaw);
		p.m_5618_(yaw);
		p.f_19859_ = yaw;
		p.f_19860_ = pitch;
		p.f_20886_ = yaw;
		p.f_20884_ = yaw;
	}
}

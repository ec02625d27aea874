/*
 * Draws entities taking part in a cutscene by posing single model parts with bone matrices from
 * the "knife attack" scene, not with the models' own animation. begin moves the pose stack from
 * the entity's interpolated position to the scene anchor and turns it by the facing yaw, so that
 * scene-space bones land in the right place in the world. part then applies one bone matrix,
 * corrects the normal matrix, flips the axes, draws the part and restores the part's state. player
 * and imposter each fetch one actor's bone map for the current playback time and pass its bones to
 * part.
 */
package net.mcreator.imposter.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.mcreator.imposter.client.model.Modelimposter;
import net.mcreator.imposter.client.renderer.ImposterArmorLayer;
import net.mcreator.imposter.cutscene.ScenePlacement;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class SceneRigRenderer {

	private SceneRigRenderer() {
	}

	/**
	 * Expects the stack to be at the entity's interpolated position, which the translation
	 * subtracts; for example, anchor x 10.5 with the entity at 10.0 moves by 0.5. The imposter rig
	 * is also lifted and pushed back by ScenePlacement's offsets for imposter_geo.
	 */
	private static void begin(Entity entity, ScenePlayback scene, float partial, PoseStack stack) {
		stack.m_85837_(scene.packet.anchorX() - Mth.m_14139_(partial, entity.f_19790_, entity.m_20185_()),
				scene.packet.anchorY() - Mth.m_14139_(partial, entity.f_19791_, entity.m_20186_()),
				scene.packet.anchorZ() - Mth.m_14139_(partial, entity.f_19792_, entity.m_20189_()));
		stack.m_252781_(Axis.f_252436_.m_252977_(scene.packet.facingYaw()));
		if (entity instanceof ImposterEntity)
			stack.m_85837_(0, ScenePlacement.localLiftBlocks("imposter_geo"),
					ScenePlacement.localBackoffBlocks("imposter_geo"));
	}

	/**
	 * A null bone skips the part. The pose, the three scale fields and visibility are saved first,
	 * and the finally block puts them back even if drawing throws.
	 */
	private static void part(ModelPart part, Matrix4f bone, boolean mirror, PoseStack stack, VertexConsumer vertices, int light) {
		if (bone == null)
			return;
		PartPose saved = part.m_171308_();
		float sx = part.f_233553_;
		float sy = part.f_233554_;
		float sz = part.f_233555_;
		boolean visible = part.f_104207_;
		stack.m_85836_();
		try {
			stack.m_252931_(bone);
			// Multiplying the normal matrix by the inverse transpose of the bone's 3x3 part keeps
			// lighting correct under scaled bones.
			stack.m_85850_().m_252943_().mul(new Matrix3f(bone).invert().transpose());
			// Y is always flipped; X is flipped too for mirrored rigs, which imposter uses and
			// player does not.
			stack.m_85841_(mirror ? -1f : 1f, -1f, 1f);
			// The part's own pose, scales of 1 and forced visibility mean that the bone matrix
			// alone places the part.
			part.m_171322_(PartPose.f_171404_);
			part.f_233555_ = 1f;
			part.f_233554_ = 1f;
			part.f_233553_ = 1f;
			part.f_104207_ = true;
			part.m_104301_(stack, vertices, light, OverlayTexture.f_118083_);
		} finally {
			part.m_171322_(saved);
			part.f_233553_ = sx;
			part.f_233554_ = sy;
			part.f_233555_ = sz;
			part.f_104207_ = visible;
			stack.m_85849_();
		}
	}

	public static void player(AbstractClientPlayer player, PlayerRenderer renderer, PoseStack stack,
			MultiBufferSource buffers, int light, float partial, boolean firstPerson) {
		ScenePlayback playback = ScenePlayback.forPlayer(player.m_19879_());
		// Without playback or a loaded scene nothing is drawn.
		if (playback == null || ImposterSceneClientRuntime.getScene() == null)
			return;
		PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
		Map<String, Matrix4f> bones = ImposterSceneClientRuntime.getScene()
				.boneMatrices("knife attack", "player", playback.time(partial));
		VertexConsumer vertices = buffers.m_6299_(RenderType.m_110473_(renderer.m_5478_(player)));
		// Leaves the stack moved to the anchor, so the caller must push and pop around this call.
		begin(player, playback, partial, stack);
		// First-person view skips the head and hat, which sit at the camera position that
		// ScenePlayback derives from the head.
		if (!firstPerson) {
			part(model.f_102808_, bones.get("head"), false, stack, vertices, light);
			if (player.m_36170_(PlayerModelPart.HAT))
				part(model.f_102809_, bones.get("head"), false, stack, vertices, light);
		}
		part(model.f_102810_, bones.get("body"), false, stack, vertices, light);
		part(model.f_102811_, bones.get("rightArm"), false, stack, vertices, light);
		part(model.f_102812_, bones.get("leftArm"), false, stack, vertices, light);
		part(model.f_102813_, bones.get("rightLeg"), false, stack, vertices, light);
		part(model.f_102814_, bones.get("leftLeg"), false, stack, vertices, light);
		// Each overlay layer reuses its base part's bone and is drawn only if the player has that
		// model part enabled.
		if (player.m_36170_(PlayerModelPart.JACKET))
			part(model.f_103378_, bones.get("body"), false, stack, vertices, light);
		if (player.m_36170_(PlayerModelPart.RIGHT_SLEEVE))
			part(model.f_103375_, bones.get("rightArm"), false, stack, vertices, light);
		if (player.m_36170_(PlayerModelPart.LEFT_SLEEVE))
			part(model.f_103374_, bones.get("leftArm"), false, stack, vertices, light);
		if (player.m_36170_(PlayerModelPart.RIGHT_PANTS_LEG))
			part(model.f_103377_, bones.get("rightLeg"), false, stack, vertices, light);
		if (player.m_36170_(PlayerModelPart.LEFT_PANTS_LEG))
			part(model.f_103376_, bones.get("leftLeg"), false, stack, vertices, light);
	}

	public static boolean imposter(ImposterEntity entity, Modelimposter<?> model, ResourceLocation texture,
			PoseStack stack, MultiBufferSource buffers, int light, float partial, ImposterArmorLayer armorLayer) {
		// Returns false without drawing so the caller can fall back to the normal render; it
		// returns true once the rig is drawn.
		ScenePlayback playback = ScenePlayback.forImposter(entity.m_19879_());
		if (playback == null || ImposterSceneClientRuntime.getScene() == null)
			return false;
		Map<String, Matrix4f> bones = ImposterSceneClientRuntime.getScene()
				.boneMatrices("knife attack", "imposter_geo", playback.time(partial));
		VertexConsumer vertices = buffers.m_6299_(RenderType.m_110473_(texture));
		stack.m_85836_();
		try {
			begin(entity, playback, partial, stack);
			part(model.Head, bones.get("Head"), true, stack, vertices, light);
			part(model.Body, bones.get("Body"), true, stack, vertices, light);
			part(model.RightArm, bones.get("Right Arm"), true, stack, vertices, light);
			part(model.LeftArm, bones.get("Left Arm"), true, stack, vertices, light);
			part(model.RightLeg, bones.get("Right Leg"), true, stack, vertices, light);
			part(model.LeftLeg, bones.get("Left Leg"), true, stack, vertices, light);
			// Armour is drawn from the same bone map while the stack is still in scene space.
			armorLayer.renderScene(stack, buffers, light, entity, bones);
			// The held item needs both a non-empty item stack and the Right Arm bone.
			if (!entity.m_21205_().m_41619_() && bones.get("Right Arm") != null) {
				stack.m_85836_();
				try {
					Matrix4f hand = bones.get("Right Arm");
					stack.m_252931_(hand);
					stack.m_85850_().m_252943_().mul(new Matrix3f(hand).invert().transpose());
					// The arm bone gets the same mirrored flip as the parts, then -90° about X,
					// 180° about Y and an offset of 1/16, 2/16 and -10/16 block.
					stack.m_85841_(-1f, -1f, 1f);
					stack.m_252781_(Axis.f_252529_.m_252977_(-90));
					stack.m_252781_(Axis.f_252436_.m_252977_(180));
					stack.m_85837_(0.0625, 0.125, -0.625);
					Minecraft.m_91087_().f_91063_.f_109055_.m_269530_(entity, entity.m_21205_(),
							ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, stack, buffers, light);
				} finally {
					stack.m_85849_();
				}
			}
		} finally {
			// This pop undoes begin, leaving the stack as the caller handed it over.
			stack.m_85849_();
		}
		return true;
	}
}

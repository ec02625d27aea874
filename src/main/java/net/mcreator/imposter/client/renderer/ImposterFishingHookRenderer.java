/*
 * Renders the custom fishing hook as a half-size textured quad turned toward the camera. When the
 * hook has an owner, it also draws a sagging 16-segment line from the hook to a point beside that
 * owner. The line is built in the hook's own pose, so every line point is an offset from the hook.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.imposter.entity.ImposterFishingHook;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the hook as a camera-facing quad and a line of 16 segments to the owner's hand.
 */
public class ImposterFishingHookRenderer extends EntityRenderer<ImposterFishingHook> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/fishing_hook.png");
	private static final int SEGMENTS = 16;

	public ImposterFishingHookRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void m_7392_(ImposterFishingHook hook, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int light) {
		// There are two pushes. The inner one confines the half scale and camera turn to the quad
		// and is popped before the line, so the line uses the plain entity pose. The outer one is
		// popped just before the super call.
		poseStack.m_85836_();
		poseStack.m_85836_();
		poseStack.m_85841_(0.5F, 0.5F, 0.5F);
		poseStack.m_252781_(this.f_114476_.m_253208_());
		PoseStack.Pose pose = poseStack.m_85850_();
		VertexConsumer quad = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
		vertex(quad, pose, light, 0.0F, 0, 0, 1);
		vertex(quad, pose, light, 1.0F, 0, 1, 1);
		vertex(quad, pose, light, 1.0F, 1, 1, 0);
		vertex(quad, pose, light, 0.0F, 1, 0, 0);
		poseStack.m_85849_();
		LivingEntity owner = hook.getOwnerEntity();
		if (owner != null) {
			// The line starts at the owner's right hand, about shoulder high.
			float bodyYaw = Mth.m_14179_(partialTicks, owner.f_20884_, owner.f_20883_) * ((float) Math.PI / 180F);
			// Body yaw is blended between f_20884_ and f_20883_ by partialTicks and converted to
			// radians. The side offset is (-cos, -sin) × 0.35, so yaw 0 puts the hand 0.35 toward
			// -x, raised 0.75 times m_20206_.
			Vec3 hand = owner.m_20318_(partialTicks).m_82520_(-Mth.m_14089_(bodyYaw) * 0.35D, owner.m_20206_() * 0.75D, -Mth.m_14031_(bodyYaw) * 0.35D);
			Vec3 hookPos = hook.m_20318_(partialTicks).m_82520_(0.0D, 0.25D, 0.0D);
			// The span is hand minus hook, so t = 0 lies at the hook and t = 1 at the hand.
			Vec3 span = hand.m_82546_(hookPos);
			VertexConsumer line = buffer.m_6299_(RenderType.m_110504_());
			PoseStack.Pose linePose = poseStack.m_85850_();
			// Each segment is sent as two vertices, one at each end, so 16 segments give the 32
			// vertices that ClientTest checks.
			for (int i = 0; i < SEGMENTS; i++) {
				linePoint(span, line, linePose, (float) i / SEGMENTS, (float) (i + 1) / SEGMENTS);
				linePoint(span, line, linePose, (float) (i + 1) / SEGMENTS, (float) i / SEGMENTS);
			}
		}
		poseStack.m_85849_();
		super.m_7392_(hook, yaw, partialTicks, poseStack, buffer, light);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float x, int y, int u, int v) {
		// The 0..1 corner values are shifted by -0.5 so the quad is centred on the hook. v runs
		// opposite to y: the bottom corners take v 1 and the top corners v 0.
		consumer.m_252986_(pose.m_252922_(), x - 0.5F, y - 0.5F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
				.m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
	}

	// A sagging line: the height follows t * t, as a loose line hangs toward the hook.
	private static void linePoint(Vec3 span, VertexConsumer consumer, PoseStack.Pose pose, float t, float other) {
		// Height is span.y × (t² + t) / 2 plus 0.25. That gives 0.25 at t = 0 and span.y + 0.25 at
		// t = 1, but at t = 0.5 only 0.375 of span.y rather than 0.5. The normal is the unit
		// direction toward the segment's other end, which the loop always places 1/16 away.
		float x = (float) (span.f_82479_ * t);
		float y = (float) (span.f_82480_ * (t * t + t) * 0.5D + 0.25D);
		float z = (float) (span.f_82481_ * t);
		float nx = (float) (span.f_82479_ * (other - t));
		float ny = (float) (span.f_82480_ * ((other * other + other) - (t * t + t)) * 0.5D);
		float nz = (float) (span.f_82481_ * (other - t));
		float length = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
		consumer.m_252986_(pose.m_252922_(), x, y, z).m_6122_(0, 0, 0, 255).m_252939_(pose.m_252943_(), nx / length, ny / length, nz / length).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(ImposterFishingHook hook) {
		return TEXTURE;
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/** Poses the model from the entity (rotation, limbs, attack swing) and draws it with its layers. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
		implements RenderLayerParent<T, M> {
	protected M f_115290_;
	protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

	public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.f_115290_ = model;
		this.shadowRadius = shadowRadius;
	}

	public final boolean m_115326_(RenderLayer<T, M> layer) {
		return layers.add(layer);
	}

	@Override
	public M m_7200_() {
		return f_115290_;
	}

	@Override
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
		stack.m_85836_();
		M model = f_115290_;
		model.f_102608_ = entity.m_21324_(partialTick);
		model.f_102609_ = entity.m_20159_();
		// Always false, where Minecraft sets this from isBaby(), so baby mobs get adult
		// proportions here.
		model.f_102610_ = false;
		float bodyYaw = rotLerp(partialTick, entity.f_20884_, entity.f_20883_);
		float headYaw = rotLerp(partialTick, entity.f_20886_, entity.m_6080_());
		float netHeadYaw = wrap(headYaw - bodyYaw);
		float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
		float age = entity.f_19797_ + partialTick;
		m_7523_(entity, stack, age, bodyYaw, partialTick);
		stack.m_85841_(-1f, -1f, 1f);
		// Minecraft calls a scale(entity) hook between these two steps, which shrinks players to
		// 0.9375, and there is no such hook here.
		stack.m_85837_(0.0, -1.501, 0.0);
		float limbSpeed = 0, limbPos = 0;
		if (!entity.m_20159_() && entity.m_6084_()) {
			limbSpeed = Math.min(1f, entity.walkSpeedO + (entity.walkSpeed - entity.walkSpeedO) * partialTick);
			limbPos = entity.walkPosition - entity.walkSpeed * (1f - partialTick);
		}
		model.m_6839_(entity, limbPos, limbSpeed, partialTick);
		model.m_6973_(entity, limbPos, limbSpeed, age, netHeadYaw, pitch);
		RenderType type = model.renderType(m_5478_(entity));
		boolean invisible = entity.isInvisible();
		int overlay = OverlayTexture.pack(0, entity.f_20916_ > 0 ? 3 : 10);
		// Minecraft draws nothing for an invisible entity the viewer cannot see and skips layers
		// for spectators, but here invisible entities always draw at 0.15 alpha.
		model.m_7695_(stack, buffers.m_6299_(type), light, overlay, 1f, 1f, 1f, invisible ? 0.15f : 1f);
		for (RenderLayer<T, M> layer : layers)
			layer.m_6494_(stack, buffers, light, entity, limbPos, limbSpeed, partialTick, age, netHeadYaw, pitch);
		stack.m_85849_();
		super.m_7392_(entity, yaw, partialTick, stack, buffers, light);
	}

	/** Turns the model to face the body yaw. */
	protected void m_7523_(T entity, PoseStack stack, float ageInTicks, float bodyYaw, float partialTick) {
		stack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180f - bodyYaw)));
	}

	private static float wrap(float degrees) {
		float d = degrees % 360f;
		if (d >= 180f) d -= 360f;
		if (d < -180f) d += 360f;
		return d;
	}

	private static float rotLerp(float t, float from, float to) {
		return from + t * wrap(to - from);
	}
}

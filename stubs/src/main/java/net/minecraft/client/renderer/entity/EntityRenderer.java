// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
	protected final EntityRenderDispatcher f_114476_;
	protected float shadowRadius;

	protected EntityRenderer(EntityRendererProvider.Context context) {
		this.f_114476_ = context.dispatcher();
	}

	/** The base draw adds nothing (the host draws no name tags or shadows). */
	public void m_7392_(T entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
	}

	public abstract ResourceLocation m_5478_(T entity);
}

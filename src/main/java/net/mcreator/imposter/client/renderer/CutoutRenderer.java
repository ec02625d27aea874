/*
 * Draws the cutout mob with its model, shifted by an offset the entity supplies on each frame. It
 * takes its skin from a player cache keyed by the entity's assigned player, UUID and name, with a
 * bundled texture as the fallback.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.mcreator.imposter.client.model.Modelcutout;
import net.mcreator.imposter.entity.CutoutEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class CutoutRenderer extends MobRenderer<CutoutEntity, Modelcutout<CutoutEntity>> {
	private static final ResourceLocation DEFAULT_TEXTURE = new ResourceLocation(
			"imposter:textures/entities/cutout.png");

	public CutoutRenderer(EntityRendererProvider.Context context) {
		// The last argument gives the renderer a shadow radius of 0.
		super(context, new Modelcutout<>(context.m_174023_(Modelcutout.LAYER_LOCATION)), 0);
	}

	@Override
	public void m_7392_(CutoutEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
			MultiBufferSource bufferSource, int packedLight) {
		Vec3 ambushVisualOffset = entity.getAmbushVisualOffset();
		// The offset is applied to a pushed pose, and the pop in finally runs even if the parent
		// render throws, so the caller's stack keeps its depth.
		poseStack.m_85836_();
		poseStack.m_85837_(ambushVisualOffset.f_82479_, ambushVisualOffset.f_82480_, ambushVisualOffset.f_82481_);
		try {
			super.m_7392_(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
		} finally {
			poseStack.m_85849_();
		}
	}

	@Override
	public ResourceLocation m_5478_(CutoutEntity entity) {
		UUID playerUuid = entity.getPlayerUuid();
		ResourceLocation texture = PlayerSkinCache.getTexture(entity.getAssignedPlayer(), playerUuid,
				entity.getAssignedPlayerName());
		// A null result from the cache selects the bundled texture.
		return texture == null ? DEFAULT_TEXTURE : texture;
	}
}

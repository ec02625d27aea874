// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws a held item as a thin 16x16x1 slab textured with the item's sprite. */
public class ItemInHandRenderer {
	private static final java.util.List<ModelPart.Cube> SLAB = java.util.List.of(
			new ModelPart.Cube(0, 0, -8, -8, -0.5f, 16, 16, 1, 0, 0, 0, false, 16, 16));
	private final ModelPart slab = new ModelPart(SLAB, java.util.Map.of());

	/**
	 * Minecraft renders the item's baked model with its display transform, but this ignores the
	 * entity, context and hand and draws a half-scale slab textured item/<path>.png.
	 */
	public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
			PoseStack pose, MultiBufferSource buffers, int light) {
		if (stack.m_41619_()) return;
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		ResourceLocation texture = id == null ? new ResourceLocation("minecraft", "textures/item/barrier.png")
				: new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png");
		pose.m_85836_();
		pose.m_85841_(0.5f, 0.5f, 0.5f);
		slab.m_104301_(pose, buffers.m_6299_(RenderType.itemCutout(texture)), light, OverlayTexture.f_118083_);
		pose.m_85849_();
	}
}

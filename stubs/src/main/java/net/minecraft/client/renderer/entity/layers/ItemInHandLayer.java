// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/** Draws the main-hand and off-hand items at the model's hands. */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
	private final ItemInHandRenderer itemInHandRenderer;

	public ItemInHandLayer(RenderLayerParent<T, M> parent, ItemInHandRenderer itemInHandRenderer) {
		super(parent);
		this.itemInHandRenderer = itemInHandRenderer;
	}

	@Override
	public void m_6494_(PoseStack stack, MultiBufferSource buffers, int light, T entity, float limbSwing,
			float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		// Host entities are all right-handed: the main hand is the right arm.
		renderArm(entity, entity.m_21205_(), HumanoidArm.RIGHT, stack, buffers, light);
		// Minecraft halves and raises both items when the parent model is young, and that step is
		// left out here.
		renderArm(entity, entity.m_21206_(), HumanoidArm.LEFT, stack, buffers, light);
	}

	private void renderArm(T entity, ItemStack item, HumanoidArm arm, PoseStack stack, MultiBufferSource buffers,
			int light) {
		if (item.m_41619_()) return;
		boolean left = arm == HumanoidArm.LEFT;
		stack.m_85836_();
		m_117386_().m_6002_(arm, stack);
		stack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-90)));
		stack.m_252781_(new Quaternionf().rotationY((float) Math.PI));
		stack.m_85837_((left ? -1 : 1) / 16.0, 0.125, -0.625);
		itemInHandRenderer.m_269530_(entity, item, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
				: ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, stack, buffers, light);
		stack.m_85849_();
	}
}

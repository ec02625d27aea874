// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, two arms and two legs, posed for walking, swinging, crouching, riding and swimming. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
	public final ModelPart f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_;
	public boolean f_102817_;
	public float f_102818_;

	public HumanoidModel(ModelPart root) {
		this(root, RenderType::entityCutoutNoCull);
	}

	public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
		super(renderType);
		f_102808_ = root.m_171324_("head");
		f_102809_ = root.m_171324_("hat");
		f_102810_ = root.m_171324_("body");
		f_102811_ = root.m_171324_("right_arm");
		f_102812_ = root.m_171324_("left_arm");
		f_102813_ = root.m_171324_("right_leg");
		f_102814_ = root.m_171324_("left_leg");
	}

	public static MeshDefinition m_170681_(CubeDeformation grow, float y) {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, grow),
				PartPose.m_171419_(0, y, 0));
		root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8,
				grow.extend(0.5f)), PartPose.m_171419_(0, y, 0));
		root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, grow),
				PartPose.m_171419_(0, y, 0));
		root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4,
				grow), PartPose.m_171419_(-5, 2 + y, 0));
		root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).mirror(true).m_171488_(-1, -2, -2,
				4, 12, 4, grow), PartPose.m_171419_(5, 2 + y, 0));
		root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4,
				grow), PartPose.m_171419_(-1.9f, 12 + y, 0));
		root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).mirror(true).m_171488_(-2, 0, -2, 4,
				12, 4, grow), PartPose.m_171419_(1.9f, 12 + y, 0));
		return mesh;
	}

	protected List<ModelPart> parts() {
		return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
	}

	/**
	 * Every part is drawn at full size here. Minecraft's humanoid model draws through its ageable
	 * base, which scales and shifts the head and body parts when the young flag is set.
	 */
	@Override
	public void m_7695_(PoseStack stack, VertexConsumer consumer, int light, int overlay, float red, float green,
			float blue, float alpha) {
		for (ModelPart part : parts())
			part.m_104306_(stack, consumer, light, overlay, red, green, blue, alpha);
	}

	@Override
	public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
		f_102818_ = entity.m_20998_(partialTick);
		super.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
	}

	/**
	 * This is a reduced pose. There are no held-item arm poses and no spin-attack or elytra poses,
	 * all of which Minecraft's setupAnim applies.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float amount, float age, float netHeadYaw, float headPitch) {
		final float deg = (float) Math.PI / 180f, pi = (float) Math.PI;
		ModelPart head = f_102808_, body = f_102810_, ra = f_102811_, la = f_102812_, rl = f_102813_, ll = f_102814_;
		head.f_104204_ = netHeadYaw * deg;
		head.f_104203_ = headPitch * deg;
		body.f_104204_ = 0;
		ra.f_104202_ = la.f_104202_ = 0;
		ra.f_104200_ = -5;
		la.f_104200_ = 5;
		float swing = limbSwing * 0.6662f;
		ra.f_104203_ = (float) Math.cos(swing + pi) * amount;
		la.f_104203_ = (float) Math.cos(swing) * amount;
		ra.f_104204_ = la.f_104204_ = 0;
		ra.f_104205_ = la.f_104205_ = 0;
		rl.f_104203_ = (float) Math.cos(swing) * 1.4f * amount;
		ll.f_104203_ = (float) Math.cos(swing + pi) * 1.4f * amount;
		rl.f_104204_ = ll.f_104204_ = rl.f_104205_ = ll.f_104205_ = 0;
		if (f_102609_) {
			ra.f_104203_ -= pi / 5;
			la.f_104203_ -= pi / 5;
			rl.f_104203_ = ll.f_104203_ = -1.4137f;
			rl.f_104204_ = pi / 10;
			ll.f_104204_ = -pi / 10;
		}
		// This swing always moves the right arm. Minecraft's model swings whichever arm the entity
		// is attacking with and mirrors the body turn for the left arm.
		if (f_102608_ > 0) {
			// Overhead swing of the right arm; the body turns into it.
			float t = f_102608_;
			body.f_104204_ = (float) Math.sin(Math.sqrt(t) * pi * 2) * 0.2f;
			ra.f_104202_ = (float) Math.sin(body.f_104204_) * 5;
			ra.f_104200_ = (float) -Math.cos(body.f_104204_) * 5;
			la.f_104202_ = (float) -Math.sin(body.f_104204_) * 5;
			la.f_104200_ = (float) Math.cos(body.f_104204_) * 5;
			ra.f_104204_ += body.f_104204_;
			la.f_104204_ += body.f_104204_;
			float ease = 1 - (1 - t) * (1 - t) * (1 - t) * (1 - t);
			ra.f_104203_ -= (float) Math.sin(ease * pi) * 1.2f + (float) Math.sin(t * pi) * -(head.f_104203_ - 0.7f) * 0.75f;
			ra.f_104205_ += (float) Math.sin(t * pi) * -0.4f;
		}
		if (f_102817_) {
			body.f_104203_ = 0.5f;
			ra.f_104203_ += 0.4f;
			la.f_104203_ += 0.4f;
			rl.f_104202_ = ll.f_104202_ = 4f;
			rl.f_104201_ = ll.f_104201_ = 12.2f;
			head.f_104201_ = 4.2f;
			body.f_104201_ = 3.2f;
			ra.f_104201_ = la.f_104201_ = 5.2f;
		} else {
			body.f_104203_ = 0;
			rl.f_104202_ = ll.f_104202_ = 0.1f;
			rl.f_104201_ = ll.f_104201_ = 12f;
			head.f_104201_ = 0;
			body.f_104201_ = 0;
			ra.f_104201_ = la.f_104201_ = 2f;
		}
		// Idle breathing of the arms.
		ra.f_104205_ += (float) Math.cos(age * 0.09f) * 0.05f + 0.05f;
		la.f_104205_ -= (float) Math.cos(age * 0.09f) * 0.05f + 0.05f;
		ra.f_104203_ += (float) Math.sin(age * 0.067f) * 0.05f;
		la.f_104203_ -= (float) Math.sin(age * 0.067f) * 0.05f;
		// Here the stroke is a sine of the age. Minecraft's model drives the swimming arms from a
		// 26-unit cycle of limbSwing.
		if (f_102818_ > 0) {
			// Swimming: head looks ahead while prone, arms stroke overhead, legs flutter.
			float s = f_102818_;
			head.f_104203_ = lerp(s, head.f_104203_, -pi / 4);
			float stroke = (float) Math.sin(age * 0.3f) * 0.5f;
			ra.f_104203_ = lerp(s, ra.f_104203_, -pi + stroke);
			la.f_104203_ = lerp(s, la.f_104203_, -pi - stroke);
			rl.f_104203_ = lerp(s, rl.f_104203_, 0.3f * (float) Math.cos(limbSwing * 0.33f + pi));
			ll.f_104203_ = lerp(s, ll.f_104203_, 0.3f * (float) Math.cos(limbSwing * 0.33f));
		}
		f_102809_.m_104315_(head);
	}

	private static float lerp(float t, float a, float b) {
		return a + t * (b - a);
	}

	public void m_8009_(boolean visible) {
		for (ModelPart part : parts())
			part.f_104207_ = visible;
	}

	@Override
	public void m_6002_(HumanoidArm arm, PoseStack stack) {
		(arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(stack);
	}
}

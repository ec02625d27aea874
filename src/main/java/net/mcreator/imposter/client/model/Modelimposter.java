/*
 * Builds and poses a player-shaped entity model with either wide or slim arms. createBodyLayer
 * describes the part tree and texture layout, and the constructor fetches the same named parts
 * back. The pose method swings the limbs from walk values and turns the head. Drawing and hand
 * placement both go through Waist, because it carries the upper body.
 */
package net.mcreator.imposter.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Player-shaped model on a 64x64 skin. Head, Body and both arms hang under Waist (pivot y 12, so
 * their offsets are the player model's minus 12); the legs sit on the root.
 */
public class Modelimposter<T extends Entity> extends EntityModel<T> implements ArmedModel {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("imposter", "modelimposter"), "main");
	public final ModelPart Waist;
	public final ModelPart Head;
	public final ModelPart Body;
	public final ModelPart RightArm;
	public final ModelPart LeftArm;
	public final ModelPart RightLeg;
	public final ModelPart LeftLeg;

	/**
	 * Part names must match the ones createBodyLayer gives. Head, Body and the arms are taken from
	 * under Waist, not from the root, because that is where the layer puts them.
	 */
	public Modelimposter(ModelPart root) {
		this.Waist = root.m_171324_("Waist");
		this.Head = this.Waist.m_171324_("Head");
		this.Body = this.Waist.m_171324_("Body");
		this.RightArm = this.Waist.m_171324_("RightArm");
		this.LeftArm = this.Waist.m_171324_("LeftArm");
		this.RightLeg = root.m_171324_("RightLeg");
		this.LeftLeg = root.m_171324_("LeftLeg");
	}

	public static LayerDefinition createBodyLayer(boolean slim) {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		CubeDeformation none = new CubeDeformation(0.0F);
		CubeDeformation outer = new CubeDeformation(0.25F);
		// Slim arms are one unit narrower and sit half a unit lower. armY is relative to Waist, so
		// -10 puts the arm pivot at 2 in root space and -9.5 puts it at 2.5.
		float armWidth = slim ? 3.0F : 4.0F;
		float armY = slim ? -9.5F : -10.0F;
		PartDefinition waist = partdefinition.m_171599_("Waist", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 12.0F, 0.0F));
		// Each part gets two equal boxes from different texture regions. The second box is
		// inflated (0.5 on the head, 0.25 elsewhere) so it wraps the first as an outer layer.
		waist.m_171599_("Head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, none)
				.m_171514_(32, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
		waist.m_171599_("Body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, none)
				.m_171514_(16, 32).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, outer), PartPose.m_171419_(0.0F, -12.0F, 0.0F));
		// The box starts at 1 - armWidth, so its inner face stays at 1. With the pivot at -5, the
		// wide arm spans -8..-4 and the slim arm -7..-4, and both touch the body's side at -4.
		waist.m_171599_("RightArm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(1.0F - armWidth, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, none)
				.m_171514_(40, 32).m_171488_(1.0F - armWidth, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, outer), PartPose.m_171419_(-5.0F, armY, 0.0F));
		// Mirrors the right arm: the box starts at -1 and grows outward, so the pivot at 5 gives
		// 4..8 when wide and 4..7 when slim.
		waist.m_171599_("LeftArm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, none)
				.m_171514_(48, 48).m_171488_(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, outer), PartPose.m_171419_(5.0F, armY, 0.0F));
		partdefinition.m_171599_("RightLeg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, none)
				.m_171514_(0, 32).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
		partdefinition.m_171599_("LeftLeg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, none)
				.m_171514_(0, 48).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Head angles arrive in degrees and are divided by 180/π to get radians, so a 90 degree
		// turn becomes about 1.571.
		this.Head.f_104204_ = netHeadYaw / (180F / (float) Math.PI);
		this.Head.f_104203_ = headPitch / (180F / (float) Math.PI);
		// Every limb follows a cosine of the same walk phase, and adding π flips its sign. So each
		// arm moves opposite the leg on its own side, and the legs swing 1.4 times as far as the
		// arms.
		this.RightArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
		this.LeftArm.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * limbSwingAmount;
		this.RightLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.LeftLeg.f_104203_ = Mth.m_14089_(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Waist carries Head, Body and both arms, so these three calls cover all seven parts.
		Waist.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		RightLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		LeftLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	@Override
	public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
		// The arm's transform is relative to Waist, so Waist's transform must be applied first.
		// Any arm other than LEFT uses the right arm.
		this.Waist.m_104299_(poseStack);
		(arm == HumanoidArm.LEFT ? this.LeftArm : this.RightArm).m_104299_(poseStack);
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid model plus the skin's outer layer (jacket, sleeves, pants); slim skins have 3-pixel arms. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	public final ModelPart f_103374_, f_103375_, f_103376_, f_103377_, f_103378_;
	public final boolean slim;

	public PlayerModel(ModelPart root, boolean slim) {
		super(root, RenderType::m_110473_);
		this.slim = slim;
		f_103374_ = root.m_171324_("left_sleeve");
		f_103375_ = root.m_171324_("right_sleeve");
		f_103376_ = root.m_171324_("left_pants");
		f_103377_ = root.m_171324_("right_pants");
		f_103378_ = root.m_171324_("jacket");
	}

	/**
	 * This mesh has no ear or cloak part, both of which Minecraft's player mesh adds.
	 */
	public static MeshDefinition createMesh(CubeDeformation grow, boolean slim) {
		MeshDefinition mesh = HumanoidModel.m_170681_(grow, 0);
		PartDefinition root = mesh.m_171576_();
		CubeDeformation outer = grow.extend(0.25f);
		float w = slim ? 3 : 4, armY = slim ? 2.5f : 2f;
		root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-1, -2, -2, w, 12, 4, grow),
				PartPose.m_171419_(5, armY, 0));
		root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, w, 12, 4,
				outer), PartPose.m_171419_(5, armY, 0));
		root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(1 - w, -2, -2, w, 12, 4,
				grow), PartPose.m_171419_(-5, armY, 0));
		root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(1 - w, -2, -2, w, 12,
				4, outer), PartPose.m_171419_(-5, armY, 0));
		root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2, 0, -2, 4, 12, 4, grow),
				PartPose.m_171419_(1.9f, 12, 0));
		root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4,
				outer), PartPose.m_171419_(1.9f, 12, 0));
		root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4,
				outer), PartPose.m_171419_(-1.9f, 12, 0));
		root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, outer),
				PartPose.f_171404_);
		return mesh;
	}

	@Override
	protected List<ModelPart> parts() {
		List<ModelPart> all = new ArrayList<>(super.parts());
		all.addAll(List.of(f_103374_, f_103375_, f_103376_, f_103377_, f_103378_));
		return all;
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float amount, float age, float netHeadYaw, float headPitch) {
		super.m_6973_(entity, limbSwing, amount, age, netHeadYaw, headPitch);
		f_103374_.m_104315_(f_102812_);
		f_103375_.m_104315_(f_102811_);
		f_103376_.m_104315_(f_102814_);
		f_103377_.m_104315_(f_102813_);
		f_103378_.m_104315_(f_102810_);
	}
}

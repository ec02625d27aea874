package net.mcreator.imposter.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.mcreator.imposter.client.renderer.PlayerSkinCache;
import net.mcreator.imposter.entity.CutoutEntity;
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
import net.minecraft.world.entity.Entity;

public class Modelcutout<T extends Entity> extends EntityModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("imposter", "modelcutout"), "main");
	public final ModelPart LeftLeg;
	public final ModelPart RightLeg;
	public final ModelPart LeftArm;
	public final ModelPart RightArm;
	public final ModelPart Body;
	public final ModelPart Head;

	/**
	 * This field carries state from m_6973_ to m_7695_, so m_6973_ must run for an entity before
	 * that entity is drawn. Otherwise the arms take the width of whichever entity was set up last.
	 */
	private boolean slim = false;

	private static final float TEX_WIDTH = 64.0f;
	private static final float TEX_HEIGHT = 64.0f;

	/** Hat layer outward inflate distance in pixel units. */
	private static final float HAT_INFLATE = 0.5f;
	/** Regular outer-layer (torso/limb shell) outward inflate in pixel units. */
	private static final float OUTER_INFLATE = 0.25f;
	/** Units-to-blocks scale: pixel coordinates are in 1/16 block units. */
	private static final float UNITS_TO_BLOCKS = 1f / 16f;
	/** Half depth of each cutout quad pair (in pixel units). */
	private static final float HALF_THICKNESS = 0.15f;

	/**
	 * The six child names must match those given in createBodyLayer.
	 */
	public Modelcutout(ModelPart root) {
		this.LeftLeg  = root.m_171324_("LeftLeg");
		this.RightLeg = root.m_171324_("RightLeg");
		this.LeftArm  = root.m_171324_("LeftArm");
		this.RightArm = root.m_171324_("RightArm");
		this.Body     = root.m_171324_("Body");
		this.Head     = root.m_171324_("Head");
	}

	/**
	 * Every cube has zero depth and sits under a pose at y 24. For example, the Head box at
	 * -32..-24 lands at -8..0, the same pixel span m_7695_ passes to renderPart for the head, and
	 * the legs land at 12..24.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();
		partdefinition.m_171599_("LeftLeg",  CubeListBuilder.m_171558_().m_171514_(20, 48).m_171488_( 0.0F, -12.0F, 0.0F, 4.0F, 12.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		partdefinition.m_171599_("RightLeg", CubeListBuilder.m_171558_().m_171514_(4, 20).m_171488_(-4.0F, -12.0F, 0.0F, 4.0F, 12.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		partdefinition.m_171599_("LeftArm",  CubeListBuilder.m_171558_().m_171514_(36, 48).m_171488_( 4.0F, -24.0F, 0.0F, 4.0F, 12.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		partdefinition.m_171599_("RightArm", CubeListBuilder.m_171558_().m_171514_(44, 20).m_171488_(-8.0F, -24.0F, 0.0F, 4.0F, 12.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		partdefinition.m_171599_("Body",     CubeListBuilder.m_171558_().m_171514_(20, 20).m_171488_(-4.0F, -24.0F, 0.0F, 8.0F, 12.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		partdefinition.m_171599_("Head",     CubeListBuilder.m_171558_().m_171514_(8, 8).m_171488_(-4.0F, -32.0F, 0.0F, 8.0F,  8.0F,  0.0F, new CubeDeformation(0.0F)), PartPose.m_171419_( 0.0F, 24.0F, 0.0F));
		// The 64x64 size must stay equal to TEX_WIDTH and TEX_HEIGHT, which the UV division in
		// renderPart uses.
		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		slim = detectSlim(entity);
	}

	/**
	 * Returns false for anything that is not a CutoutEntity, when the UUID is null, or when
	 * m_9236_ returns null. In all those cases the cutout falls back to 4px arms.
	 */
	private static boolean detectSlim(Entity entity) {
		if (entity instanceof CutoutEntity cutout) {
			UUID uuid = cutout.getPlayerUuid();
			if (uuid != null && entity.m_9236_() != null) {
				return PlayerSkinCache.isSlim(cutout.getAssignedPlayer(), uuid);
			}
		}
		return false;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
			int packedLight, int packedOverlay,
			float red, float green, float blue, float alpha) {

		// The pose is read once and shared by every part. Nothing is pushed or popped, so the
		// caller's stack is left as it was.
		PoseStack.Pose pose = poseStack.m_85850_();

		// Classic Steve: 4px arms. Slim Alex: 3px arms.
		float armWidth = this.slim ? 3.0F : 4.0F;

		// -----------------------------------------------------------------------
		// PIXEL UV LAYOUT (64x64 skin atlas, classic):
		//   Head front:    texOffs(8,8)
		//   Head outer:    texOffs(40,8)
		//   Body front:    texOffs(20,20)
		//   Body outer:    texOffs(20,36)
		//   RightArm fr:   texOffs(44,20)
		//   RightArm out:  texOffs(44,36)
		//   LeftArm fr:    texOffs(36,52)  (64-wide skins)
		//   LeftArm out:   texOffs(52,52)
		//   RightLeg fr:   texOffs(4,20)
		//   RightLeg out:  texOffs(4,36)
		//   LeftLeg fr:    texOffs(20,52)
		//   LeftLeg out:   texOffs(4,52)
		// -----------------------------------------------------------------------

		// ─── Head (front) ───────────────────────────────────────────────────────
		// Head front:  tex(8,8), 8px wide, 8px tall
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4f, -8f, 4f, 0f,          // pixel position
			8f, 8f, 16f, 16f,          // front UVs tl,br → maps to pixel(8,8)-(16,16)
			24f, 8f, 32f, 16f,         // back UVs → maps to pixel(24,8)-(32,16)
			0f);

		// ─── Head (outer / hat) ──────────────────────────────────────────────────
		// Head outer: tex(40,8), bigger inflate
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4.5f, -8.5f, 4.5f, 0.5f,
			40f, 8f, 48f, 16f,
			56f, 8f, 64f, 16f,
			HAT_INFLATE);

		// ─── Body (front) ───────────────────────────────────────────────────────
		// Body front: tex(20,20), 8px wide, 12px tall
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4f, 0f, 4f, 12f,
			20f, 20f, 28f, 32f,
			32f, 20f, 40f, 32f,
			0f);

		// ─── Body (outer) ───────────────────────────────────────────────────────
		// Body outer: tex(20,36)
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4.25f, -0.25f, 4.25f, 12.25f,
			20f, 36f, 28f, 48f,
			32f, 36f, 40f, 48f,
			OUTER_INFLATE);

		// ─── Right Arm (front) ──────────────────────────────────────────────────
		// Right arm: tex(44,20), armWidth wide
		float rightX0 = -4f - armWidth, rightX1 = -4f;
		// With armWidth 3 this gives x from -7 to -4, front U 44..47 and back U 51..54. Classic
		// skins get x -8..-4, front U 44..48 and back U 52..56, so the back column is shifted by
		// armWidth.
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			rightX0, 0f, rightX1, 12f,
			44f, 20f, 44f + armWidth, 32f,
			48f + armWidth, 20f, 48f + 2f * armWidth, 32f,
			0f);

		// ─── Right Arm (outer) ──────────────────────────────────────────────────
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			rightX0 - OUTER_INFLATE, -OUTER_INFLATE, rightX1 + OUTER_INFLATE, 12f + OUTER_INFLATE,
			44f, 36f, 44f + armWidth, 48f,
			48f + armWidth, 36f, 48f + 2f * armWidth, 48f,
			OUTER_INFLATE);

		// ─── Left Arm (front) ───────────────────────────────────────────────────
		// Left arm: tex(36,52) (64-wide skin), armWidth wide
		float leftX0 = 4f, leftX1 = 4f + armWidth;
		// With armWidth 3 this gives x 4..7, front U 36..39 and back U 43..46. The outer layer
		// below follows the same rule, starting from U 52.
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			leftX0, 0f, leftX1, 12f,
			36f, 52f, 36f + armWidth, 64f,
			40f + armWidth, 52f, 40f + 2f * armWidth, 64f,
			0f);

		// ─── Left Arm (outer) ───────────────────────────────────────────────────
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			leftX0 - OUTER_INFLATE, -OUTER_INFLATE, leftX1 + OUTER_INFLATE, 12f + OUTER_INFLATE,
			52f, 52f, 52f + armWidth, 64f,
			56f + armWidth, 52f, 56f + 2f * armWidth, 64f,
			OUTER_INFLATE);

		// ─── Right Leg (front) ──────────────────────────────────────────────────
		// Right leg: tex(4,20), 4px wide, 12px tall
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4f, 12f, 0f, 24f,
			4f, 20f, 8f, 32f,
			12f, 20f, 16f, 32f,
			0f);

		// ─── Right Leg (outer) ──────────────────────────────────────────────────
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			-4f - OUTER_INFLATE, 12f - OUTER_INFLATE, 0f + OUTER_INFLATE, 24f + OUTER_INFLATE,
			4f, 36f, 8f, 48f,
			12f, 36f, 16f, 48f,
			OUTER_INFLATE);

		// ─── Left Leg (front) ───────────────────────────────────────────────────
		// Left leg: tex(20,52), 4px wide, 12px tall (64-wide skin)
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			0f, 12f, 4f, 24f,
			20f, 52f, 24f, 64f,
			28f, 52f, 32f, 64f,
			0f);

		// ─── Left Leg (outer) ───────────────────────────────────────────────────
		// Left leg outer: tex(4,52)
		renderPart(pose, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha,
			0f - OUTER_INFLATE, 12f - OUTER_INFLATE, 4f + OUTER_INFLATE, 24f + OUTER_INFLATE,
			4f, 52f, 8f, 64f,
			12f, 52f, 16f, 64f,
			OUTER_INFLATE);
	}

	/**
	 * Renders a flat cutout for one body part as two quads, one on each side.
	 * The front UVs texture the -Z quad, the back UVs the +Z quad.
	 *
	 * @param frontU0/V0 top-left front UV in skin pixel coords
	 * @param frontU1/V1 bottom-right front UV in skin pixel coords
	 * @param backU0/V0  top-left UV for back face
	 * @param backU1/V1  bottom-right UV for back face
	 * @param extraHalfThickness  additional half-depth so outer layers sit slightly further out
	 */
	private static void renderPart(PoseStack.Pose pose, VertexConsumer vc,
			int light, int overlay, float r, float g, float b, float a,
			float x0, float y0, float x1, float y1,   // pixel positions of quad
			float frontU0, float frontV0, float frontU1, float frontV1,
			float backU0, float backV0, float backU1, float backV1,
			float extraHalfThickness) {

		// Convert pixel coords to block coords
		float blockX0 = x0 * UNITS_TO_BLOCKS;
		float blockY0 = y0 * UNITS_TO_BLOCKS;
		float blockX1 = x1 * UNITS_TO_BLOCKS;
		float blockY1 = y1 * UNITS_TO_BLOCKS;
		// Half depths nest per layer: 0.15px for base parts, 0.4px for the outer shells and 0.65px
		// for the hat. The shells therefore never share a plane with the part beneath them. For
		// example, the hat's z is ±0.65/16 = ±0.040625 blocks.
		float halfT   = HALF_THICKNESS + extraHalfThickness;
		// The +Z quad takes the back UVs and the -Z quad takes the front UVs. Swapping the signs
		// here swaps which side of the skin faces which way.
		float zFront  =  halfT * UNITS_TO_BLOCKS;
		float zBack   = -halfT * UNITS_TO_BLOCKS;

		// Normalize UVs from pixel coords (0-64) to (0-1) texture space
		float fU0 = frontU0 / TEX_WIDTH, fV0 = frontV0 / TEX_HEIGHT;
		// U and V are divided by the atlas size. For example, U 44 becomes 0.6875. Pixel UVs
		// outside 0..64 would land outside 0..1.
		float fU1 = frontU1 / TEX_WIDTH, fV1 = frontV1 / TEX_HEIGHT;
		float bU0 = backU0  / TEX_WIDTH, bV0 = backV0  / TEX_HEIGHT;
		float bU1 = backU1  / TEX_WIDTH, bV1 = backV1  / TEX_HEIGHT;

		// ── +Z face, textured with the back UVs ─────────────────────────────────
		vc.m_252986_(pose.m_252922_(), blockX0, blockY1, zFront).m_85950_(r, g, b, a).m_7421_(bU0, bV1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
		// The +Z face runs x0y1, x1y1, x1y0, x0y0, and the -Z face runs x0y0, x1y0, x1y1, x0y1.
		// Seen from the same side, the two turn in opposite directions, so each is wound toward
		// its own normal. Each corner keeps U0 at x0 and V0 at y0.
		vc.m_252986_(pose.m_252922_(), blockX1, blockY1, zFront).m_85950_(r, g, b, a).m_7421_(bU1, bV1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
		vc.m_252986_(pose.m_252922_(), blockX1, blockY0, zFront).m_85950_(r, g, b, a).m_7421_(bU1, bV0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();
		vc.m_252986_(pose.m_252922_(), blockX0, blockY0, zFront).m_85950_(r, g, b, a).m_7421_(bU0, bV0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, 1f).m_5752_();

		// ── -Z face, textured with the front UVs ────────────────────────────────
		vc.m_252986_(pose.m_252922_(), blockX0, blockY0, zBack).m_85950_(r, g, b, a).m_7421_(fU0, fV0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, -1f).m_5752_();
		vc.m_252986_(pose.m_252922_(), blockX1, blockY0, zBack).m_85950_(r, g, b, a).m_7421_(fU1, fV0).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, -1f).m_5752_();
		vc.m_252986_(pose.m_252922_(), blockX1, blockY1, zBack).m_85950_(r, g, b, a).m_7421_(fU1, fV1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, -1f).m_5752_();
		vc.m_252986_(pose.m_252922_(), blockX0, blockY1, zBack).m_85950_(r, g, b, a).m_7421_(fU0, fV1).m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0f, 0f, -1f).m_5752_();
	}
}

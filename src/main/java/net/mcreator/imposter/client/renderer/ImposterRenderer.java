/*
 * Renders the imposter mob with a player's skin and a default or slim model, falling back to a
 * fixed texture when no skin is cached yet. Each render call first picks the model from
 * PlayerSkinCache and stores it in f_115290_. It then gives SceneRigRenderer.imposter the chance
 * to draw, and runs the normal render only when that call returns false. Posing goes through
 * AnimatedModel. It plays a swing animation through a HierarchicalModel that shares its root, and
 * in some states copies a stock HumanoidModel's computed pose onto its own parts.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.mcreator.imposter.client.SceneRigRenderer;
import net.mcreator.imposter.client.model.Modelimposter;
import net.mcreator.imposter.client.model.animations.imposterswingAnimation;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class ImposterRenderer extends MobRenderer<ImposterEntity, Modelimposter<ImposterEntity>> {

    private static final ResourceLocation DEFAULT_TEXTURE =
            new ResourceLocation("imposter:textures/entities/stevefake.png");

    /**
     * Field initializers run after the super constructor, so this is read from the superclass once
     * the AnimatedModel passed to super is in place.
     */
    private final Modelimposter<ImposterEntity> defaultModel = this.m_7200_();

    /**
     * Baked directly from createBodyLayer(true) rather than loaded through the context, and used
     * only for entities the cache marks slim.
     */
    private final Modelimposter<ImposterEntity> slimModel = new AnimatedModel(
            Modelimposter.createBodyLayer(true).m_171564_());

    private final ImposterArmorLayer armorLayer;

    public ImposterRenderer(EntityRendererProvider.Context context) {
        super(context, new AnimatedModel(
                context.m_174023_(Modelimposter.LAYER_LOCATION)), 0.5f);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        // Kept in a field because render also hands it to SceneRigRenderer.imposter, not just to
        // the layer list.
        this.armorLayer = new ImposterArmorLayer(this, context);
        this.m_115326_(this.armorLayer);
    }

    @Override
    protected void m_7523_(ImposterEntity entity, PoseStack poseStack, float animationProgress,
                           float bodyRotationYaw, float partialTicks) {
        super.m_7523_(entity, poseStack, animationProgress, bodyRotationYaw, partialTicks);
        float swimAnimation = entity.m_20998_(partialTicks);
        // The rotation angle scales with this value: at 0.5 with m_20069_ false it is 0.5 × -90 =
        // -45.
        if (swimAnimation > 0.0F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(
                    swimAnimation * (-90.0F - (entity.m_20069_() ? entity.m_146909_() : 0.0F))));
            // Extra shift of (0, -1, 0.3) only while both the positive value above and m_6067_
            // hold.
            if (entity.m_6067_()) {
                poseStack.m_85837_(0.0D, -1.0D, 0.3D);
            }
        }
    }

    @Override
    public void m_7392_(ImposterEntity entity, float yaw, float tickDelta, PoseStack poseStack,
                        MultiBufferSource buffer, int light) {
        // The model is chosen before the custom path runs, so SceneRigRenderer and the super
        // render see the same model.
        this.f_115290_ = isSlimSkin(entity) ? this.slimModel : this.defaultModel;
        if (SceneRigRenderer.imposter(entity, this.f_115290_,
                this.m_5478_(entity), poseStack, buffer, light, tickDelta, this.armorLayer)) {
            return;
        }
        super.m_7392_(entity, yaw, tickDelta, poseStack, buffer, light);
    }

    private boolean isSlimSkin(ImposterEntity entity) {
        UUID playerUuid = entity.getPlayerUuid();
        // No player UUID means default model; otherwise the cache lookup may also start a skin
        // fetch.
        return playerUuid != null && PlayerSkinCache.isSlim(entity.getAssignedPlayer(), playerUuid);
    }

    @Override
    public ResourceLocation m_5478_(ImposterEntity entity) {
        UUID playerUuid = entity.getPlayerUuid();
        ResourceLocation texture = PlayerSkinCache.getTexture(
                entity.getAssignedPlayer(), playerUuid, entity.getAssignedPlayerName());
        // Null until a skin reaches the cache, so the first frames use the default texture.
        return texture == null ? DEFAULT_TEXTURE : texture;
    }

    private static final class AnimatedModel extends Modelimposter<ImposterEntity> {

        private final ModelPart root;

        /**
         * Used only as a source of computed poses, never drawn itself.
         */
        private final HumanoidModel<ImposterEntity> vanilla = new HumanoidModel<>(LayerDefinition
                .m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0.0F), 64, 64)
                .m_171564_());

        /**
         * Returns this model's root, so the swing animation moves the same parts that get
         * rendered.
         */
        private final HierarchicalModel<ImposterEntity> animator = new HierarchicalModel<>() {

            @Override
            public ModelPart m_142109_() {
                return AnimatedModel.this.root;
            }

            @Override
            public void m_6973_(ImposterEntity entity, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float netHeadYaw, float headPitch) {
                if (entity.f_20911_) {
                    this.m_233385_(entity.animationState1, imposterswingAnimation.swing, ageInTicks, 1.0F);
                }
            }
        };

        // Copies the vanilla part's pose onto the target and shifts it vertically.
        private static void applyPose(ModelPart target, ModelPart source, float verticalOffset) {
            target.m_104315_(source);
            target.f_104201_ += verticalOffset;
        }

        public AnimatedModel(ModelPart root) {
            super(root);
            this.root = root;
        }

        @Override
        public void m_6973_(ImposterEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Runs m_233569_ on every part under root before any posing, including when the
            // cutscene check below returns early.
            root.m_171331_().forEach(ModelPart::m_233569_);
            // During any cutscene stage above zero, no animation or pose copying is applied here.
            if (entity.getCutsceneStage() > 0) return;
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            this.animator.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            // ageInTicks minus f_19797_ is passed where the outer renderer passes partialTicks to
            // m_20998_.
            if (entity.m_6047_() || entity.m_20998_(ageInTicks - entity.f_19797_) > 0.0F) {
                vanilla.f_102817_ = entity.m_6047_() && !entity.m_6069_();
                vanilla.f_102608_ = entity.m_21324_(ageInTicks - entity.f_19797_);
                vanilla.m_6839_(entity, limbSwing, limbSwingAmount, ageInTicks - entity.f_19797_);
                vanilla.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

                // Head and body take the vanilla pose 12 units higher on f_104201_; legs are
                // copied without offset.
                applyPose(Head, vanilla.f_102808_, -12.0F);
                applyPose(Body, vanilla.f_102810_, -12.0F);
                // The arms' own f_104200_ values are saved and restored so that only the vanilla
                // rotation and height carry over.
                float rightXOffset = RightArm.f_104200_;
                float leftXOffset = LeftArm.f_104200_;
                applyPose(RightArm, vanilla.f_102811_, -12.0F);
                applyPose(LeftArm, vanilla.f_102812_, -12.0F);
                RightArm.f_104200_ = rightXOffset;
                LeftArm.f_104200_ = leftXOffset;
                applyPose(RightLeg, vanilla.f_102813_, 0.0F);
                applyPose(LeftLeg, vanilla.f_102814_, 0.0F);
            }
        }
    }
}

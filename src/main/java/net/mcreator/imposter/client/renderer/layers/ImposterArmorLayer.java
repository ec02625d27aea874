/*
 * Draws the armor an imposter wears over its own model, one equipment slot at a time. For each of
 * the four armor slots, renderSlot takes the stack and keeps it only if it is an ArmorItem. It
 * picks one of two humanoid armor models, animates it, and copies part rotations from the parent
 * Modelimposter so the armor follows the imposter's pose. It then hides every part, shows only the
 * parts that slot covers, and draws, tinting dyeable leather and adding its overlay. Both models
 * are shared by all slots and frames, so each call resets their flags and visibility first.
 */
package net.mcreator.imposter.client.renderer.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.imposter.client.model.Modelimposter;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;

public class ImposterArmorLayer extends RenderLayer<ImposterEntity, Modelimposter<ImposterEntity>> {

    /**
     * Reused for every slot and frame; renderSlot rewrites the pose flags, the angles of the parts
     * it draws and all part visibility on each call, so nothing an earlier slot set shows up in
     * what is drawn.
     */
    private final HumanoidModel<ImposterEntity> modelOuter;
    private final HumanoidModel<ImposterEntity> modelInner;

    public ImposterArmorLayer(
            RenderLayerParent<ImposterEntity, Modelimposter<ImposterEntity>> parent,
            EntityModelSet modelSet
    ) {
        super(parent);
        // Vanilla player armor layer locations
        this.modelOuter = new HumanoidModel<>(modelSet.m_171103_(ModelLayers.f_171165_));
        this.modelInner = new HumanoidModel<>(modelSet.m_171103_(ModelLayers.f_171164_));
    }

    @Override
    public void m_6494_(
            PoseStack poseStack,
            MultiBufferSource buffer, int packedLight,
            ImposterEntity entity,
            float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch
    ) {

        // Each slot is an independent pass, so an empty or non-armor stack in one slot does not
        // stop the others from drawing.
        renderSlot(poseStack, buffer, packedLight, entity, EquipmentSlot.HEAD,  limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderSlot(poseStack, buffer, packedLight, entity, EquipmentSlot.CHEST, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderSlot(poseStack, buffer, packedLight, entity, EquipmentSlot.LEGS,  limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        renderSlot(poseStack, buffer, packedLight, entity, EquipmentSlot.FEET,  limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    private void renderSlot(
            PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            ImposterEntity entity, EquipmentSlot slot,
            float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch
    ) {
        ItemStack stack = entity.m_6844_(slot);
        if (stack.m_41619_()) return;

        // Only ArmorItem stacks are drawn; any other item in an armor slot draws nothing here.
        if (!(stack.m_41720_() instanceof ArmorItem)) return;
        ArmorItem armor = (ArmorItem) stack.m_41720_();

        // Choose outer vs inner (legs use inner)
        boolean legsSlot = slot == EquipmentSlot.LEGS;
        // Only LEGS takes the inner model; HEAD, CHEST and FEET all draw with the outer one.
        HumanoidModel<ImposterEntity> armorModel = legsSlot ? this.modelInner : this.modelOuter;

        // Sync common living pose flags
        armorModel.f_102817_ = entity.m_6047_();   // crouching
        armorModel.f_102818_ = 0.0F;               // swim amount
        armorModel.f_102609_ = false;              // riding
        armorModel.f_102610_ = false;              // young

        // Let HumanoidModel animate; we override afterwards
        armorModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // --- Copy rotations from the main model ---
        Modelimposter<ImposterEntity> src = this.m_117386_();
        // Replaces the angles just computed for the parts this slot shows. HEAD copies the
        // imposter head onto both f_102808_ and f_102809_, and CHEST and LEGS each copy Body onto
        // f_102810_. Hidden parts keep their animated angles, which is harmless because they are
        // not drawn.
        switch (slot) {
            case HEAD -> { overrideRot(armorModel.f_102808_, src.Head); overrideRot(armorModel.f_102809_, src.Head); }
            case CHEST -> { overrideRot(armorModel.f_102810_, src.Body); overrideRot(armorModel.f_102811_, src.RightArm); overrideRot(armorModel.f_102812_, src.LeftArm); }
            case LEGS -> { overrideRot(armorModel.f_102810_, src.Body); overrideRot(armorModel.f_102813_, src.RightLeg); overrideRot(armorModel.f_102814_, src.LeftLeg); }
            case FEET -> { overrideRot(armorModel.f_102813_, src.RightLeg); overrideRot(armorModel.f_102814_, src.LeftLeg); }
        }

        // --- Visibility: show only this slice ---
        setAllVisible(armorModel, false);
        // Hiding everything first keeps parts shown for an earlier slot on the same model from
        // drawing again; the part sets here match the ones given angles in the switch above.
        applySlotVisibility(armorModel, slot);

        // Resolve texture as the live armor layer does: in the material's own namespace, with the
        // second layer for LEGS, e.g. "minecraft:textures/models/armor/iron_layer_2.png".
        ResourceLocation texture = net.mcreator.imposter.client.renderer.ImposterArmorLayer.texture(entity, stack, slot, null);

        // Render with cutout
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110431_(texture));
        // Dyeable leather is tinted with its colour (0xRRGGBB); everything else is drawn untinted.
        // All are fully opaque.
        float red = 1.0F, green = 1.0F, blue = 1.0F;
        // Example: colour 0xA06540 gives red 160/255 ≈ 0.63, green 101/255 ≈ 0.40 and blue 64/255
        // ≈ 0.25; any bits above 0xFFFFFF are masked off.
        if (armor instanceof DyeableLeatherItem dye) {
            int color = dye.m_41121_(stack);
            red = (color >> 16 & 255) / 255.0F;
            green = (color >> 8 & 255) / 255.0F;
            blue = (color & 255) / 255.0F;
        }
        // No translation or scale is applied here, so each armor part sits at the humanoid model's
        // own pivot, with only its angles taken from the imposter.
        armorModel.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, red, green, blue, 1.0F);
        // Its untinted overlay layer is drawn over the tinted base.
        if (armor instanceof DyeableLeatherItem)
            armorModel.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110431_(
                    net.mcreator.imposter.client.renderer.ImposterArmorLayer.texture(entity, stack, slot, "overlay"))),
                    packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Copy all three rotation angles from the main model part
    private void overrideRot(ModelPart dst, ModelPart src) {
        // Only the three angles are copied; the pivot position stays the armor model's own, so a
        // part whose imposter counterpart sits elsewhere does not move with it.
        dst.f_104203_ = src.f_104203_;
        dst.f_104204_ = src.f_104204_;
        dst.f_104205_ = src.f_104205_;
    }

    /**
     * renderSlot only ever passes false and relies on applySlotVisibility to turn the slot's parts
     * back on.
     */
    private void setAllVisible(HumanoidModel<?> m, boolean v) {
        m.f_102808_.f_104207_ = v; // head
        m.f_102809_.f_104207_ = v; // hat
        m.f_102810_.f_104207_ = v; // body
        m.f_102811_.f_104207_ = v; // rightArm
        m.f_102812_.f_104207_ = v; // leftArm
        m.f_102813_.f_104207_ = v; // rightLeg
        m.f_102814_.f_104207_ = v; // leftLeg
    }

    /**
     * HEAD and FEET show two parts each, and CHEST and LEGS three each, with f_102810_ shared by
     * CHEST and LEGS. Keep these sets in step with the rotation switch in renderSlot, or a visible
     * part would draw with the humanoid animation instead of the imposter's pose.
     */
    private void applySlotVisibility(HumanoidModel<?> m, EquipmentSlot slot) {
        switch (slot) {
            case HEAD -> { m.f_102808_.f_104207_ = true; m.f_102809_.f_104207_ = true; }
            case CHEST -> { m.f_102810_.f_104207_ = true; m.f_102811_.f_104207_ = true; m.f_102812_.f_104207_ = true; }
            case LEGS -> { m.f_102810_.f_104207_ = true; m.f_102813_.f_104207_ = true; m.f_102814_.f_104207_ = true; }
            case FEET -> { m.f_102813_.f_104207_ = true; m.f_102814_.f_104207_ = true; }
        }
    }
}

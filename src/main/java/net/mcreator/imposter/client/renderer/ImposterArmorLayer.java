/*
 * Draws an imposter's worn armor by posing vanilla humanoid armor models to match its body. The
 * layer call poses them from the parent model, while renderScene passes named bone matrices on a
 * mirrored copy of the pose. Both go through renderArmor, which poses and masks a model per slot
 * and then draws the base, overlay, trim and glint passes. Items whose rendering throws are
 * remembered and skipped from then on.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.client.model.Modelimposter;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

public final class ImposterArmorLayer extends RenderLayer<ImposterEntity, Modelimposter<ImposterEntity>> {
	/**
	 * Leggings use inner, and the other three slots use outer. Both are reposed and re-masked for
	 * every slot, so no state carries over between slots.
	 */
	private final HumanoidModel<ImposterEntity> inner;
	private final HumanoidModel<ImposterEntity> outer;
	private final TextureAtlas trimAtlas;
	/**
	 * Holds the ids of items whose render threw. Entries are only ever added, so a failing item
	 * stays hidden for the life of this layer.
	 */
	private final Set<ResourceLocation> brokenItems = new HashSet<>();

	public ImposterArmorLayer(RenderLayerParent<ImposterEntity, Modelimposter<ImposterEntity>> parent,
			EntityRendererProvider.Context context) {
		super(parent);
		this.inner = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_));
		this.outer = new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_));
		this.trimAtlas = context.m_266367_().m_119428_(Sheets.f_265912_);
	}

	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, ImposterEntity entity, float limbSwing,
			float limbAmount, float partial, float age, float yaw, float pitch) {
		renderArmor(pose, buffers, light, entity, null);
	}

	public void renderScene(PoseStack pose, MultiBufferSource buffers, int light, ImposterEntity entity,
			Map<String, Matrix4f> bones) {
		// The copy holds only the top matrices, so the flip below never reaches the caller's
		// stack.
		PoseStack local = isolated(pose);
		// Mirror X and Y on a copy of the pose before drawing with the scene bones.
		local.m_85841_(-1, -1, 1);
		renderArmor(local, buffers, light, entity, bones);
	}

	private void renderArmor(PoseStack pose, MultiBufferSource buffers, int light, ImposterEntity entity,
			Map<String, Matrix4f> bones) {
		for (EquipmentSlot slot : new EquipmentSlot[]{ EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
				EquipmentSlot.HEAD }) {
			ItemStack stack = entity.m_6844_(slot);
			// Skips stacks that are not an ArmorItem, and armor whose m_40402_ slot differs from
			// the slot being drawn.
			if (!(stack.m_41720_() instanceof ArmorItem item && item.m_40402_() == slot))
				continue;
			ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
			HumanoidModel<ImposterEntity> model = slot == EquipmentSlot.LEGS ? inner : outer;
			// These fields are reset on every pass, with one taken from the entity's m_6047_, so
			// nothing from an earlier slot or frame carries over.
			model.f_102610_ = false;
			model.f_102609_ = false;
			model.f_102817_ = entity.m_6047_();
			model.f_102608_ = 0.0F;
			model.f_102818_ = 0.0F;
			// Posing and masking happen before the broken-item check, so the model is still
			// updated for an item that is then skipped.
			if (bones == null)
				ImposterArmorPose.normal(m_117386_(), model);
			else
				ImposterArmorPose.scene(bones, model);
			visibility(model, slot);
			if (brokenItems.contains(id))
				continue;
			try {
				// Forge may supply a replacement model for this stack; a null reply keeps the
				// vanilla one.
				Model usedModel = ForgeHooksClient.getArmorModel(entity, stack, slot, model);
				if (usedModel == null)
					usedModel = model;
				float red = 1, green = 1, blue = 1;
				if (item instanceof DyeableLeatherItem dye) {
					// The packed RGB value is split into channels from 0 to 1. For 0xA06540, red
					// is 160/255 ≈ 0.63, green is 101/255 ≈ 0.40 and blue is 64/255 ≈ 0.25.
					int color = dye.m_41121_(stack);
					red = ((color >> 16) & 255) / 255f;
					green = ((color >> 8) & 255) / 255f;
					blue = (color & 255) / 255f;
				}
				draw(usedModel, pose, buffers, RenderType.m_110431_(texture(entity, stack, slot, null)), light, red,
						green, blue);
				// Dyeable armor gets a second, untinted pass with the overlay texture over the
				// tinted base.
				if (item instanceof DyeableLeatherItem)
					draw(usedModel, pose, buffers, RenderType.m_110431_(texture(entity, stack, slot, "overlay")), light,
							1, 1, 1);
				Optional<ArmorTrim> trim = ArmorTrim.m_266285_(entity.m_9236_().m_9598_(), stack);
				if (trim.isPresent()) {
					// Leggings take their trim sprite from one lookup and the other slots from the
					// other, both keyed by the armor's material.
					TextureAtlasSprite sprite = trimAtlas.m_118316_(slot == EquipmentSlot.LEGS ? trim.get().m_267774_(item.m_40401_()) : trim.get().m_267606_(item.m_40401_()));
					usedModel.m_7695_(isolated(pose), sprite.m_118381_(buffers.m_6299_(Sheets.m_266442_())), light,
							OverlayTexture.f_118083_, 1, 1, 1, 1);
				}
				// The last pass uses a shared render type and runs only when the stack's m_41790_
				// is true.
				if (stack.m_41790_())
					draw(usedModel, pose, buffers, RenderType.m_110484_(), light, 1, 1, 1);
			} catch (RuntimeException | LinkageError error) {
				// Errors are caught per slot, so one failing item does not stop the remaining
				// slots.
				brokenItems.add(id);
				ImposterMod.LOGGER.error(
						"Cannot render copied armor {} on Imposter; hiding this item until resources reload. Set legacyBehavior.copyArmor=false to disable copying.",
						id, error);
			}
		}
	}

	private static void draw(Model model, PoseStack pose, MultiBufferSource buffers, RenderType type, int light,
			float red, float green, float blue) {
		// Each pass gets its own isolated pose, so whatever the model does to the stack cannot
		// affect the next pass. Alpha is fixed at 1.
		model.m_7695_(isolated(pose), buffers.m_6299_(type), light, OverlayTexture.f_118083_, red, green, blue, 1);
	}

	public static PoseStack isolated(PoseStack source) {
		// Only the top entry's two matrices are copied, so the result is a one-level stack that
		// can be changed without touching the source.
		PoseStack copy = new PoseStack();
		copy.m_85850_().m_252922_().set(source.m_85850_().m_252922_());
		copy.m_85850_().m_252943_().set(source.m_85850_().m_252943_());
		return copy;
	}

	public static ResourceLocation texture(ImposterEntity entity, ItemStack stack, EquipmentSlot slot, String type) {
		ArmorItem armor = (ArmorItem) stack.m_41720_();
		ResourceLocation material = new ResourceLocation(armor.m_40401_().m_6082_());
		// If the material location's two parts are ns and iron, the leggings overlay path is
		// ns:textures/models/armor/iron_layer_2_overlay.png. Other slots use layer_1, and a null
		// type adds no suffix.
		String path = material.m_135827_() + ":textures/models/armor/" + material.m_135815_() + "_layer_"
				+ (slot == EquipmentSlot.LEGS ? 2 : 1) + (type == null ? "" : "_" + type) + ".png";
		return new ResourceLocation(ForgeHooksClient.getArmorTexture(entity, stack, path, slot, type));
	}

	private static void visibility(HumanoidModel<?> model, EquipmentSlot slot) {
		// Every part is switched off first, so only the parts flagged below are drawn for this
		// slot.
		model.m_8009_(false);
		switch (slot) {
			case HEAD -> {
				model.f_102808_.f_104207_ = true;
				model.f_102809_.f_104207_ = true;
			}
			case CHEST -> {
				model.f_102810_.f_104207_ = true;
				model.f_102811_.f_104207_ = true;
				model.f_102812_.f_104207_ = true;
			}
			case LEGS -> {
				// CHEST and LEGS both show f_102810_, so leggings cover that part as well as both
				// legs.
				model.f_102810_.f_104207_ = true;
				model.f_102813_.f_104207_ = true;
				model.f_102814_.f_104207_ = true;
			}
			case FEET -> {
				model.f_102813_.f_104207_ = true;
				model.f_102814_.f_104207_ = true;
			}
			default -> {
			}
		}
	}
}

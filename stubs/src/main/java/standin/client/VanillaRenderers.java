// Stand-in host for the imposter mod: renderers of the host's vanilla entities, written from the mod's callers.
package standin.client;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.Boat;

import org.joml.Quaternionf;

/** The zombie (a humanoid model) and the boat (a flat box), the only vanilla entities the host spawns. */
final class VanillaRenderers {
	/**
	 * Unlike vanilla's zombie renderer, this one adds no render layers, so armor and held items
	 * are never drawn, and it uses the plain humanoid model.
	 */
	static final ModelLayerLocation ZOMBIE = new ModelLayerLocation(new ResourceLocation("minecraft", "zombie"), "main");

	private VanillaRenderers() {
	}

	static void registerLayers(EntityModelSet models) {
		models.register(ZOMBIE, LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0), 64, 64));
	}

	static void registerRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
		providers.put(EntityType.ZOMBIE, (EntityRendererProvider<Zombie>) ZombieRenderer::new);
		providers.put(EntityType.BOAT, (EntityRendererProvider<Boat>) BoatRenderer::new);
	}

	static final class ZombieRenderer extends MobRenderer<Zombie, HumanoidModel<Zombie>> {
		private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");

		ZombieRenderer(EntityRendererProvider.Context context) {
			super(context, new HumanoidModel<>(context.m_174023_(ZOMBIE)), 0.5f);
		}

		@Override
		public ResourceLocation m_5478_(Zombie entity) {
			return TEXTURE;
		}
	}

	static final class BoatRenderer extends EntityRenderer<Boat> {
		/**
		 * Every boat gets the oak texture and one box for a hull, unlike vanilla, which picks the
		 * texture by boat type and also draws paddles.
		 */
		private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/boat/oak.png");
		private final ModelPart hull = new ModelPart(List.of(
				new ModelPart.Cube(0, 0, -14, -3, -8, 28, 6, 16, 0, 0, 0, false, 128, 64)), Map.of());

		BoatRenderer(EntityRendererProvider.Context context) {
			super(context);
		}

		@Override
		public void m_7392_(Boat boat, float yaw, float partialTick, PoseStack stack, MultiBufferSource buffers, int light) {
			stack.m_85836_();
			stack.m_85837_(0, 0.1875, 0);
			stack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180 - yaw)));
			hull.m_104301_(stack, buffers.m_6299_(RenderType.entityCutoutNoCull(TEXTURE)), light, OverlayTexture.f_118083_);
			stack.m_85849_();
			super.m_7392_(boat, yaw, partialTick, stack, buffers, light);
		}

		@Override
		public ResourceLocation m_5478_(Boat boat) {
			return TEXTURE;
		}
	}
}

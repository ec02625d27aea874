// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> m_174009_(Context context);

	/**
	 * This context holds four services, while Minecraft's context also carries the font, item
	 * renderer, block renderer and resource manager.
	 */
	class Context {
		private final EntityRenderDispatcher dispatcher;
		private final ItemInHandRenderer itemInHandRenderer;
		private final ModelManager modelManager;
		private final EntityModelSet modelSet;

		public Context(EntityRenderDispatcher dispatcher, ItemInHandRenderer itemInHandRenderer,
				ModelManager modelManager, EntityModelSet modelSet) {
			this.dispatcher = dispatcher;
			this.itemInHandRenderer = itemInHandRenderer;
			this.modelManager = modelManager;
			this.modelSet = modelSet;
		}

		public EntityRenderDispatcher dispatcher() {
			return dispatcher;
		}

		public ItemInHandRenderer m_234598_() {
			return itemInHandRenderer;
		}

		public ModelManager m_266367_() {
			return modelManager;
		}

		public ModelPart m_174023_(ModelLayerLocation layer) {
			return modelSet.m_171103_(layer);
		}
	}
}

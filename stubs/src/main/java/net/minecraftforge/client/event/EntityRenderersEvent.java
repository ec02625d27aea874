// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/** Mod-bus events of client start: layer definitions, then renderers, then extra layers. */
public abstract class EntityRenderersEvent extends Event {

	public static class RegisterLayerDefinitions extends EntityRenderersEvent {
		private final BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> sink;

		public RegisterLayerDefinitions(BiConsumer<ModelLayerLocation, Supplier<LayerDefinition>> sink) {
			this.sink = sink;
		}

		public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
			sink.accept(layer, supplier);
		}
	}

	public static class RegisterRenderers extends EntityRenderersEvent {
		private final Map<EntityType<?>, EntityRendererProvider<?>> providers;

		public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
			this.providers = providers;
		}

		public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
				EntityRendererProvider<T> provider) {
			providers.put(type, provider);
		}
	}

	public static class AddLayers extends EntityRenderersEvent {
		private final Map<EntityType<?>, EntityRenderer<?>> renderers;
		private final Map<String, ? extends EntityRenderer<?>> skins;

		public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<String, ? extends EntityRenderer<?>> skins) {
			this.renderers = renderers;
			this.skins = skins;
		}

		@SuppressWarnings("unchecked")
		public <R extends EntityRenderer<?>> R getSkin(String model) {
			return (R) skins.get(model);
		}

		@SuppressWarnings("unchecked")
		public <T extends Entity, R extends EntityRenderer<T>> R getRenderer(EntityType<? extends T> type) {
			return (R) renderers.get(type);
		}
	}
}

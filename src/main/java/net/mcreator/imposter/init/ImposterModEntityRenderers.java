/*
 * Client-only hook that, when renderers are registered, binds the imposter type to
 * ImposterRenderer and the cutout type to CutoutRenderer. Both lookups rely on the types in
 * ImposterModEntities already being registered.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.client.renderer.CutoutRenderer;
import net.mcreator.imposter.client.renderer.ImposterRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ImposterModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ImposterModEntities.IMPOSTER.get(), ImposterRenderer::new);
		event.registerEntityRenderer(ImposterModEntities.CUTOUT.get(), CutoutRenderer::new);
	}
}

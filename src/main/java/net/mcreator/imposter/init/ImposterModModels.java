/*
 * Client-only registration of model layer definitions. Modelimposter's layer location is given the
 * wide-arm mesh by passing slim as false, and Modelcutout's location gets its own createBodyLayer.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.client.model.Modelcutout;
import net.mcreator.imposter.client.model.Modelimposter;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ImposterModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(Modelimposter.LAYER_LOCATION, () -> Modelimposter.createBodyLayer(false));
		event.registerLayerDefinition(Modelcutout.LAYER_LOCATION, Modelcutout::createBodyLayer);
	}
}

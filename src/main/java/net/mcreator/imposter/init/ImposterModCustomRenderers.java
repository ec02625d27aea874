/*
 * On the client only, binds the custom fishing hook entity type to its renderer when Forge
 * collects entity renderers, then prints a line to standard output.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.client.renderer.ImposterFishingHookRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ImposterModCustomRenderers {

    /**
     * Forge fires this on the mod bus; the get() call needs the hook's entity type already
     * registered, or it throws.
     */
    @SubscribeEvent
    public static void registerCustomRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Register your custom fishing hook renderer
        event.registerEntityRenderer(ImposterModFishingHooks.IMPOSTER_FISHING_HOOK.get(),
                ImposterFishingHookRenderer::new);

        System.out.println("\ud83c\udfa8 [IMPOSTER CUSTOM] Fishing hook renderer registered!");
    }
}

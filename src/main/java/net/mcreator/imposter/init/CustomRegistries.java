/*
 * Attaches the fishing hook entity registry to the mod event bus; init carries no subscriber
 * annotation, so it acts only when called during mod loading.
 */
package net.mcreator.imposter.init;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class CustomRegistries {

    public static void init() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // This registers your fishing hook entity type
        ImposterModFishingHooks.REGISTRY.register(modBus);
    }
}

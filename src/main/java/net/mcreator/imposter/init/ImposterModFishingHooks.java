/*
 * Declares the fishing hook entity type, a MISC-category 0.25 by 0.25 entity, on its own deferred
 * entity register under the mod id. Its client factory ignores the spawn packet and reads
 * IMPOSTER_FISHING_HOOK inside the lambda. That works because the lambda only runs after
 * registration has filled it.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.entity.ImposterFishingHook;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ImposterModFishingHooks {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ImposterMod.MODID);
	public static final RegistryObject<EntityType<ImposterFishingHook>> IMPOSTER_FISHING_HOOK = REGISTRY.register("imposter_fishing_hook",
			() -> EntityType.Builder.<ImposterFishingHook>m_20704_(ImposterFishingHook::new, MobCategory.MISC)
					.setCustomClientFactory((packet, world) -> new ImposterFishingHook(ImposterModFishingHooks.IMPOSTER_FISHING_HOOK.get(), world))
					.m_20699_(0.25f, 0.25f).m_20712_("imposter_fishing_hook"));
}

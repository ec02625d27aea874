/*
 * Registers the mod's two monster entity types on a deferred register, then runs their setup and
 * supplies their attributes from the mod bus. Both types are 0.6 by 1.8 and use their own
 * constructor as the client factory.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.entity.ImposterFishingHook;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ImposterModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ImposterMod.MODID);
	public static final RegistryObject<EntityType<ImposterEntity>> IMPOSTER = register("imposter",
			EntityType.Builder.<ImposterEntity>m_20704_(ImposterEntity::new, MobCategory.MONSTER).setCustomClientFactory(ImposterEntity::new).m_20699_(0.6f, 1.8f));
	public static final RegistryObject<EntityType<CutoutEntity>> CUTOUT = register("cutout",
			EntityType.Builder.<CutoutEntity>m_20704_(CutoutEntity::new, MobCategory.MONSTER).setCustomClientFactory(CutoutEntity::new).m_20699_(0.6f, 1.8f));
	// The hook is registered once, by ImposterModFishingHooks; this is the same registered type.
	public static final RegistryObject<EntityType<ImposterFishingHook>> FISHING_HOOK = ImposterModFishingHooks.IMPOSTER_FISHING_HOOK;

	private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		// The builder is only built inside the supplier, when the deferred register fires, and it
		// is given the same name as its registry entry.
		return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
	}

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// enqueueWork runs both init calls on the main thread after common setup, rather than on
		// the parallel setup thread.
		event.enqueueWork(() -> {
			ImposterEntity.init();
			CutoutEntity.init();
		});
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Each of the two types needs an entry here. Calling .get() works because entity types are
		// registered before this event fires.
		event.put(IMPOSTER.get(), ImposterEntity.createAttributes().m_22265_());
		event.put(CUTOUT.get(), CutoutEntity.createAttributes().m_22265_());
	}
}

/*
 * Declares four sound events on a deferred register that ImposterMod attaches to the mod bus.
 * register uses one name both as the registry entry and as the path of the sound's id in the
 * imposter namespace, so CHASE becomes imposter:chase.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.ImposterMod;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ImposterSounds {
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ImposterMod.MODID);
	public static final RegistryObject<SoundEvent> SPOTTED = register("spotted");
	public static final RegistryObject<SoundEvent> STAB_SERVER = register("stab_server");
	public static final RegistryObject<SoundEvent> STAB_VICTIM = register("stab_victim");
	public static final RegistryObject<SoundEvent> CHASE = register("chase");

	private static RegistryObject<SoundEvent> register(String name) {
		return REGISTRY.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(ImposterMod.MODID, name)));
	}
}

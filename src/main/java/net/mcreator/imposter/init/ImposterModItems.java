/*
 * Registers the mod's one item, a plain Item named knife, on a deferred item register that
 * ImposterMod attaches to the mod event bus.
 */
package net.mcreator.imposter.init;

import net.mcreator.imposter.ImposterMod;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ImposterModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, ImposterMod.MODID);
	public static final RegistryObject<Item> KNIFE = REGISTRY.register("knife", () -> new Item(new Item.Properties().m_41487_(1)));
}

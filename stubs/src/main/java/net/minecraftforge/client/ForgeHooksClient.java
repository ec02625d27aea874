// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Item hooks for armor drawing; no item in the host supplies its own armor model or texture. */
public class ForgeHooksClient {

	public static Model getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> model) {
		return model;
	}

	public static String getArmorTexture(Entity entity, ItemStack armor, String defaultTexture, EquipmentSlot slot,
			String type) {
		return defaultTexture;
	}
}

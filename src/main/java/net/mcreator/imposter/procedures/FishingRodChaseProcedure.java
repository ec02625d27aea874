/*
 * Drives an imposter's ranged pull during a chase: it keeps a knife in hand and, when the config
 * allows, sometimes casts a fishing hook at the target. The hook's entity id lives in the mob's
 * persistent data under legacy_hook_id, and while that hook is alive and owned by the mob, tick
 * does nothing. last_fishing_rod_use stores the last cast in game time, and stop discards the hook
 * and clears the id.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.entity.ImposterFishingHook;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.init.ImposterModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FishingRodChaseProcedure {
	public static void tick(ImposterEntity mob, Player target) {
		CompoundTag tag = mob.getPersistentData();
		long now = mob.m_9236_().m_46467_();
		// A missing id reads as 0, so the entity found must also be a live hook owned by this mob.
		Entity existing = mob.m_9236_().m_6815_(tag.m_128451_("legacy_hook_id"));
		if (existing instanceof ImposterFishingHook hook && hook.m_19749_() == mob && hook.m_6084_())
			return;
		// With no hook out, the main hand returns to the knife, replacing the rod held during a
		// cast.
		if (!mob.m_21205_().m_150930_(ImposterModItems.KNIFE.get()))
			mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ImposterModItems.KNIFE.get()));
		if (!ImpostermodConfiguration.CAN_USE_FISHING_ROD.get())
			return;
		double distance = mob.m_20270_(target);
		if (distance < 8.0F || distance > 20.0F || !mob.m_142582_(target))
			return;
		if (now - tag.m_128454_("last_fishing_rod_use") < ImpostermodConfiguration.FISHING_ROD_COOLDOWN.get())
			return;
		tag.m_128356_("last_fishing_rod_use", now);
		// A target more than two blocks above is hooked with chance 0.9, otherwise 0.6; the
		// cooldown is stamped before the roll, so a failed roll still waits it out.
		float chance = target.m_20186_() > mob.m_20186_() + 2.0D ? 0.9F : 0.6F;
		if (mob.m_217043_().m_188501_() >= chance)
			return;
		ImposterFishingHook hook = new ImposterFishingHook(ImposterModEntities.FISHING_HOOK.get(), mob.m_9236_());
		hook.launch(mob, target);
		if (!mob.m_9236_().m_7967_(hook))
			return;
		tag.m_128405_("legacy_hook_id", hook.m_19879_());
		mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42523_));
		mob.m_6674_(InteractionHand.MAIN_HAND);
		mob.m_5496_(SoundEvents.f_11941_, 1.0F, 0.9F);
	}

	/**
	 * Discards the hook only if it is owned by this mob, but always removes the stored id.
	 */
	public static void stop(ImposterEntity mob) {
		Entity existing = mob.m_9236_().m_6815_(mob.getPersistentData().m_128451_("legacy_hook_id"));
		if (existing instanceof ImposterFishingHook hook && hook.m_19749_() == mob)
			hook.m_146870_();
		mob.getPersistentData().m_128473_("legacy_hook_id");
	}
}

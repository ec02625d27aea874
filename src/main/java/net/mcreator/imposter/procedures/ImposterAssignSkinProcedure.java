package net.mcreator.imposter.procedures;

import java.util.Comparator;

import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.fml.ModList;

public final class ImposterAssignSkinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (!(entity instanceof ImposterEntity imposter) || world.m_5776_())
			return;

		// Only an assigned entity that is a Player counts as a skin source; anything else leaves
		// this null.
		Player assigned = imposter.getAssignedPlayer() instanceof Player player ? player : null;
		// A search happens only when there is neither a live source nor a stored UUID, so an
		// imposter with a stored UUID whose player is gone keeps that identity and picks nobody
		// new.
		if (assigned == null && imposter.getPlayerUuid() == null) {
			// No skin source yet: pick the nearest survival player within 100 blocks.
			assigned = imposter.m_9236_().m_6907_().stream()
					.filter(player -> player.m_6084_()
							&& !player.m_7500_()
							&& !player.m_5833_()
							&& player.m_20280_(imposter) <= 10000.0)
					.min(Comparator.comparingDouble(player -> player.m_20280_(imposter)))
					.orElse(null);
		}
		// Even with no source the armor rule is still applied.
		if (assigned == null) {
			enforceArmorConfig(imposter);
			return;
		}
		// Identity is written once; a later call with a different assigned player keeps the first
		// UUID, name and display name.
		if (imposter.getPlayerUuid() == null) {
			imposter.setPlayerUuid(assigned.m_20148_());
			imposter.setAssignedPlayerName(assigned.m_36316_().getName());
			imposter.m_6593_(assigned.m_5446_());
			imposter.m_20340_(true);
		}
		// Equipment is copied only once, tracked by a persistent flag.
		if (!imposter.getPersistentData().m_128471_("disguise_equipment_initialized")) {
			copyEquipment(imposter, assigned);
		}
		// Runs on every call, so switching COPY_ARMOR off later also clears armor copied earlier.
		enforceArmorConfig(imposter);
	}

	/**
	 * One-time initialization: copy armor (if enabled), save inventory, show held item.
	 */
	public static void copyEquipment(ImposterEntity imposter, Player player) {
		// 1. Copy armor visually (unless disabled by config).
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			// Only armor slots get copied, but every slot, hands included, gets the 0.0f value
			// below.
			if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
				imposter.m_8061_(slot,
						ImpostermodConfiguration.COPY_ARMOR.get().booleanValue()
								? player.m_6844_(slot).m_41777_()
								: ItemStack.f_41583_);
			}
			imposter.m_21409_(slot, 0.0f); // Equipment in this slot never drops
		}

		// 2. Save the main inventory (slots 0-35) to persistent data, whether or not armor was copied.
		ListTag invList = new ListTag();
		for (int i = 0; i < 36; i++) {
			ItemStack stack = player.m_150109_().m_8020_(i);
			// Only stacks that pass this check are stored, each tagged with its index 0-35 as a
			// byte so it can go back to the same slot.
			if (!stack.m_41619_()) {
				CompoundTag entry = stack.m_41777_().m_41739_(new CompoundTag());
				entry.m_128344_("Slot", (byte) i);
				invList.add(entry);
			}
		}
		CompoundTag pd = imposter.getPersistentData();
		pd.m_128365_("victim_inventory", invList);
		// True exactly when at least one entry was saved; the initialized flag is set even for an
		// empty list.
		pd.m_128379_("has_victim_inventory", !invList.isEmpty());
		pd.m_128379_("disguise_equipment_initialized", true);

		// 3. While hidden or stalking, hold a copy of the victim's main-hand item (never the knife).
		if (imposter.getSpPhase() == SpPhase.HIDDEN || imposter.getSpPhase() == SpPhase.ACTIVE_STALKING) {
			imposter.m_8061_(EquipmentSlot.MAINHAND,
					player.m_21205_().m_150930_(ImposterModItems.KNIFE.get())
							? ItemStack.f_41583_
							: player.m_21205_().m_41777_());
		}

		// Attach the victim's saved voice recordings, if the voice chat mod is present.
		if (ModList.get().isLoaded("voicechat"))
			VoiceRecordingProcedure.saveRecordingsToImposter(imposter, player.m_20148_());
	}

	public static void enforceArmorConfig(ImposterEntity imposter) {
		// With COPY_ARMOR on, this does nothing and leaves whatever armor is present.
		if (!ImpostermodConfiguration.COPY_ARMOR.get().booleanValue()) {
			for (EquipmentSlot slot : EquipmentSlot.values()) {
				if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && !imposter.m_6844_(slot).m_41619_())
					imposter.m_8061_(slot, ItemStack.f_41583_);
			}
		}
	}
}

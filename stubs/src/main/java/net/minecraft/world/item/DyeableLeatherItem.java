// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public interface DyeableLeatherItem {
	int DEFAULT_LEATHER_COLOR = 10511680;

	default int m_41121_(ItemStack stack) {
		CompoundTag display = stack.getTag() == null ? null : stack.getTag().m_128469_("display");
		return display != null && display.m_128441_("color") ? display.m_128451_("color") : DEFAULT_LEATHER_COLOR;
	}
}

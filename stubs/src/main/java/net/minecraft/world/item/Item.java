// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
	private final int maxStackSize;

	public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

	@Override public Item m_5456_() { return this; }
	public int getMaxStackSize() { return maxStackSize; }
	public ResourceLocation key() { return ForgeRegistries.ITEMS.getKey(this); }
	/** Attack damage this item adds to a hit. */
	public float attackBonus() { return 0F; }
	@Override public String toString() { ResourceLocation k = key(); return k == null ? "unregistered_item" : k.m_135815_(); }

	public static class Properties {
		int maxStackSize = 64;

		public Properties m_41487_(int max) { this.maxStackSize = max; return this; }
	}
}

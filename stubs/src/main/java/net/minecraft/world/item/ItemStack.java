// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
	public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

	private final Item item;
	private int count;
	private CompoundTag tag;

	public ItemStack(ItemLike item) { this(item, 1); }
	public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

	public boolean m_41619_() { return item == null || count <= 0; }
	public Item m_41720_() { return m_41619_() ? null : item; }
	public boolean m_150930_(Item other) { return !m_41619_() && item == other; }
	public int getCount() { return m_41619_() ? 0 : count; }
	public void setCount(int count) { if (this != f_41583_) this.count = count; }
	public CompoundTag getTag() { return tag; }
	public CompoundTag getOrCreateTag() { if (tag == null) tag = new CompoundTag(); return tag; }
	public void setTag(CompoundTag tag) { this.tag = tag; }

	public boolean m_41790_() {
		return tag != null && tag.m_128437_("Enchantments", 10).size() > 0;
	}

	public ItemStack m_41777_() {
		if (m_41619_()) return f_41583_;
		ItemStack copy = new ItemStack(item, count);
		if (tag != null) copy.tag = CompoundTag_copy(tag);
		return copy;
	}

	private static CompoundTag CompoundTag_copy(CompoundTag t) { return (CompoundTag) t.m_6426_(); }

	public CompoundTag m_41739_(CompoundTag out) {
		ResourceLocation key = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
		out.m_128359_("id", key == null ? "minecraft:air" : key.toString());
		out.m_128344_("Count", (byte) getCount());
		if (tag != null) out.m_128365_("tag", CompoundTag_copy(tag));
		return out;
	}

	public static ItemStack of(CompoundTag in) {
		if (!in.m_128441_("id")) return f_41583_;
		Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
		if (item == null) return f_41583_;
		ItemStack s = new ItemStack(item, in.m_128445_("Count"));
		// Vanilla copies the nested tag on load; here it is stored without a copy.
		if (in.m_128441_("tag")) s.tag = in.m_128469_("tag");
		return s;
	}

	@Override public String toString() { return getCount() + " " + (m_41619_() ? "air" : item); }
}

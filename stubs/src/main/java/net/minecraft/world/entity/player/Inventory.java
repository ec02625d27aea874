// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 hotbar), 4 armor slots (36-39: feet..head) and the offhand (40). */
public class Inventory {
	public static final int MAIN = 36, ARMOR = 4, OFFHAND_SLOT = 40;
	private final ItemStack[] slots = new ItemStack[MAIN + ARMOR + 1];
	public int selected;

	public Inventory() { Arrays.fill(slots, ItemStack.f_41583_); }

	public int getContainerSize() { return slots.length; }
	public ItemStack m_8020_(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_; }
	public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < slots.length) slots[slot] = stack == null ? ItemStack.f_41583_ : stack; }

	public static int slotOf(EquipmentSlot s, int selected) {
		return switch (s) { case MAINHAND -> selected; case OFFHAND -> OFFHAND_SLOT; default -> MAIN + s.getIndex(); };
	}

	/** Puts a stack into the first empty main slot (hotbar first); false when full. */
	public boolean add(ItemStack stack) {
		for (int i = 0; i < MAIN; i++) if (slots[i].m_41619_()) { slots[i] = stack; return true; }
		return false;
	}

	public ListTag save(ListTag out) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].m_41619_()) continue;
			CompoundTag t = slots[i].m_41739_(new CompoundTag());
			t.m_128344_("Slot", (byte) (i < MAIN ? i : i < MAIN + ARMOR ? 100 + i - MAIN : -106));
			out.add(t);
		}
		return out;
	}

	public void load(ListTag in) {
		Arrays.fill(slots, ItemStack.f_41583_);
		for (int i = 0; i < in.size(); i++) {
			CompoundTag t = in.m_128728_(i);
			int s = t.m_128445_("Slot");
			int idx = s >= 0 && s < MAIN ? s : s >= 100 && s < 104 ? MAIN + s - 100 : s == -106 ? OFFHAND_SLOT : -1;
			if (idx >= 0) slots[idx] = ItemStack.of(t);
		}
	}
}

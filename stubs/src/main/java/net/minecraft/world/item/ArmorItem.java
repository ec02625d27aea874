// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
	private final ArmorMaterial material;
	private final Type type;

	public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
		// Vanilla sets durability here, which also caps the stack at one; this stub has no
		// durability.
		super(properties.m_41487_(1));
		this.material = material; this.type = type;
	}

	public ArmorMaterial m_40401_() { return material; }
	public EquipmentSlot m_40402_() { return type.slot; }
	public Type getType() { return type; }
	public int getDefense() { return material.defense(type); }

	public enum Type {
		HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"), LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");

		final EquipmentSlot slot;
		final String name;

		Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }
		public EquipmentSlot getSlot() { return slot; }
		public String getName() { return name; }
	}
}

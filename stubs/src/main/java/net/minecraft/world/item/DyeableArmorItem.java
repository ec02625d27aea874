// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
	public DyeableArmorItem(ArmorMaterial material, Type type, Properties properties) { super(material, type, properties); }
}

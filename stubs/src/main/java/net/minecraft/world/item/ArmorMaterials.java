// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
	LEATHER("leather", 1, 2, 3, 1), CHAIN("chainmail", 1, 4, 5, 2), IRON("iron", 2, 5, 6, 2), GOLD("gold", 1, 3, 5, 2),
	DIAMOND("diamond", 3, 6, 8, 3), NETHERITE("netherite", 3, 6, 8, 3);

	private final String name;
	private final int[] defense;

	ArmorMaterials(String name, int boots, int legs, int chest, int helmet) { this.name = name; this.defense = new int[] {helmet, chest, legs, boots}; }

	@Override public String m_6082_() { return name; }
	@Override public int defense(ArmorItem.Type type) { return defense[type.ordinal()]; }
}

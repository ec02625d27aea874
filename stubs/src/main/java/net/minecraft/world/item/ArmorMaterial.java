// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

public interface ArmorMaterial {
	String m_6082_();
	int defense(ArmorItem.Type type);
}

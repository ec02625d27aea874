// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item.armortrim;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

/** A trim read from an armor stack's "Trim" tag (pattern and material ids). */
public class ArmorTrim {
	private final ResourceLocation pattern, material;

	public ArmorTrim(ResourceLocation pattern, ResourceLocation material) { this.pattern = pattern; this.material = material; }

	/**
	 * Registries go unused, so any pattern and material ids are accepted; vanilla resolves both
	 * through them and yields empty for unknown ones.
	 */
	public static Optional<ArmorTrim> m_266285_(RegistryAccess registries, ItemStack stack) {
		CompoundTag tag = stack.getTag();
		if (tag == null || !tag.m_128441_("Trim")) return Optional.empty();
		CompoundTag trim = tag.m_128469_("Trim");
		if (!trim.m_128441_("pattern") || !trim.m_128441_("material")) return Optional.empty();
		return Optional.of(new ArmorTrim(new ResourceLocation(trim.m_128461_("pattern")), new ResourceLocation(trim.m_128461_("material"))));
	}

	private ResourceLocation texture(String part, ArmorMaterial armor) {
		String mat = material.m_135815_();
		if (armor.m_6082_().equals(mat)) mat = mat + "_darker";
		return new ResourceLocation(pattern.m_135827_(), "trims/models/armor/" + pattern.m_135815_() + part + "_" + mat);
	}

	public ResourceLocation m_267774_(ArmorMaterial armor) { return texture("_leggings", armor); }
	public ResourceLocation m_267606_(ArmorMaterial armor) { return texture("", armor); }
}

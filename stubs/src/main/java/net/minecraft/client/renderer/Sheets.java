// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
	public static final ResourceLocation f_265912_ = new ResourceLocation("minecraft", "textures/atlas/armor_trims.png");

	public static RenderType m_266442_() {
		return RenderType.m_110431_(f_265912_);
	}
}

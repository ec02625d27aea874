// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A named draw state, optionally bound to a texture. Equal names and textures give the same instance. */
public class RenderType {
	private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
	private final String name;
	private final ResourceLocation texture;

	protected RenderType(String name, ResourceLocation texture) {
		this.name = name;
		this.texture = texture;
	}

	private static RenderType of(String name, ResourceLocation texture) {
		return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture));
	}

	public static RenderType entityCutoutNoCull(ResourceLocation texture) {
		return of("entity_cutout_no_cull", texture);
	}

	public static RenderType m_110473_(ResourceLocation texture) {
		return of("entity_translucent", texture);
	}

	public static RenderType m_110431_(ResourceLocation texture) {
		return of("armor_cutout_no_cull", texture);
	}

	public static RenderType m_110484_() {
		return of("armor_entity_glint", new ResourceLocation("minecraft", "textures/misc/enchanted_glint_entity.png"));
	}

	public static RenderType m_110504_() {
		return of("lines", null);
	}

	public static RenderType m_286086_() {
		return of("gui_overlay", null);
	}

	/** Host: the draw state of held items (the block/item atlas). */
	public static RenderType itemCutout(ResourceLocation itemTexture) {
		return of("item_entity_cutout", itemTexture);
	}

	@Override
	public String toString() {
		return texture == null ? name : name + "(" + texture + ")";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + Objects.hashCode(texture);
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;

/** A named region of an atlas; the host gives every sprite the whole atlas (u,v in 0..1). */
public class TextureAtlasSprite {
	private final ResourceLocation atlas, name;

	TextureAtlasSprite(ResourceLocation atlas, ResourceLocation name) {
		this.atlas = atlas;
		this.name = name;
	}

	/** Wraps a consumer so model u,v (0..1) land inside this sprite's region. */
	public VertexConsumer m_118381_(VertexConsumer delegate) {
		return delegate;
	}
}

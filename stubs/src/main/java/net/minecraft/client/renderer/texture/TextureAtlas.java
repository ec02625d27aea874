// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
	private final ResourceLocation location;
	private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

	public TextureAtlas(ResourceLocation location) {
		this.location = location;
	}

	public TextureAtlasSprite m_118316_(ResourceLocation name) {
		return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n));
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

import standin.client.Skins;

/** Answers skin requests from the host's skin table (players who joined this session). */
public class SkinManager {

	public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
		Skins.Skin skin = Skins.get(profile.getId());
		if (skin == null) return;
		callback.onSkinTextureAvailable(MinecraftProfileTexture.Type.SKIN, skin.texture(), skin.profileTexture());
	}

	public interface SkinTextureCallback {
		void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location,
				MinecraftProfileTexture texture);
	}
}

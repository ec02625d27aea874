// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import standin.client.Skins;

/** A player as the client sees it, with its skin texture and arm model. */
public abstract class AbstractClientPlayer extends Player {

	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, new BlockPos(0, 0, 0), 0f, profile);
	}

	public ResourceLocation m_108560_() {
		Skins.Skin skin = Skins.get(m_20148_());
		return skin == null ? Skins.DEFAULT : skin.texture();
	}

	/** "slim" for the slim arm model, otherwise "default". */
	public String m_108564_() {
		Skins.Skin skin = Skins.get(m_20148_());
		return skin != null ? skin.model() : slimArms() ? "slim" : "default";
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
	ResourceLocation location();

	SoundSource source();

	float volume();

	float pitch();

	boolean looping();

	Attenuation attenuation();

	double x();

	double y();

	double z();

	enum Attenuation {
		NONE, LINEAR
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
	private SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, boolean relative,
			SoundInstance.Attenuation attenuation) {
		super(sound, source, RandomSource.m_216327_());
		this.f_119573_ = volume;
		this.pitch = pitch;
		this.f_119582_ = relative;
		this.f_119580_ = attenuation;
	}

	/** A non-positional interface sound. */
	public static SimpleSoundInstance m_119766_(SoundEvent sound, float pitch, float volume) {
		return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, true, SoundInstance.Attenuation.NONE);
	}
}

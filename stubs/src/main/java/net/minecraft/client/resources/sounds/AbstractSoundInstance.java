// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final ResourceLocation location;
	protected final SoundSource source;
	protected final RandomSource random;
	protected float f_119573_ = 1f;
	protected float pitch = 1f;
	protected double x, y, z;
	protected boolean f_119578_;
	protected int f_119579_;
	protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
	protected boolean f_119582_;

	protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this.location = sound.m_11660_();
		this.source = source;
		this.random = random;
	}

	public ResourceLocation location() { return location; }
	public SoundSource source() { return source; }
	/**
	 * Returns the stored volume as it is, while Minecraft multiplies it by a sample of the
	 * resolved sound's volume, and pitch works the same way.
	 */
	public float volume() { return f_119573_; }
	public float pitch() { return pitch; }
	public boolean looping() { return f_119578_; }
	public SoundInstance.Attenuation attenuation() { return f_119580_; }
	public double x() { return x; }
	public double y() { return y; }
	public double z() { return z; }
}

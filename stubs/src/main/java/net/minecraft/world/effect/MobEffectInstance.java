// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
	private final MobEffect effect;
	private int duration;
	private final int amplifier;
	private final boolean ambient, visible;

	public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
	public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
	public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
	public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible;
	}

	public MobEffect getEffect() { return effect; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	public boolean isVisible() { return visible; }

	/** Counts down; false once it has run out. */
	public boolean tick() { return --duration > 0; }

	/**
	 * Writes a string id and lowercase keys here, unlike Minecraft, which stores a numeric Id byte
	 * and capitalized keys such as Amplifier.
	 */
	public CompoundTag save() {
		CompoundTag t = new CompoundTag();
		t.m_128359_("id", effect.toString());
		t.m_128405_("duration", duration);
		t.m_128405_("amplifier", amplifier);
		t.m_128379_("ambient", ambient);
		t.m_128379_("show_particles", visible);
		return t;
	}

	public static MobEffectInstance load(CompoundTag t) {
		MobEffect e = MobEffects.byName(t.m_128461_("id"));
		return e == null ? null : new MobEffectInstance(e, t.m_128451_("duration"), t.m_128451_("amplifier"), t.m_128471_("ambient"), t.m_128471_("show_particles"));
	}

	@Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.effect;

import java.util.List;

public class MobEffects {
	public static final MobEffect f_19596_ = new MobEffect("speed", true);
	public static final MobEffect f_19600_ = new MobEffect("strength", true);
	public static final MobEffect f_19609_ = new MobEffect("invisibility", true);
	public static final MobEffect f_216964_ = new MobEffect("darkness", false);

	/**
	 * Only four effects exist here; Minecraft registers many more.
	 */
	public static List<MobEffect> all() { return List.of(f_19596_, f_19600_, f_19609_, f_216964_); }

	public static MobEffect byName(String name) {
		for (MobEffect e : all()) if (e.toString().equals(name) || e.getName().equals(name)) return e;
		return null;
	}
}

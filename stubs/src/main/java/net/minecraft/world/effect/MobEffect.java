// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.effect;

public class MobEffect {
	private final String name;
	private final boolean beneficial;

	protected MobEffect(String name, boolean beneficial) { this.name = name; this.beneficial = beneficial; }

	public String getName() { return name; }
	public boolean isBeneficial() { return beneficial; }
	@Override public String toString() { return "minecraft:" + name; }
}

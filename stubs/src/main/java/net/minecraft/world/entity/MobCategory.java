// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER("monster", 70), CREATURE("creature", 10), AMBIENT("ambient", 15), WATER_CREATURE("water_creature", 5), MISC("misc", -1);

	private final String name;
	private final int max;

	MobCategory(String name, int max) { this.name = name; this.max = max; }
	public String getName() { return name; }
	public int getMaxInstancesPerChunk() { return max; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world;

/** How hard the game is at a place and time; the host's world is always normal difficulty. */
public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(float effective) { this.effective = effective; }

    public float getEffectiveDifficulty() { return effective; }
}

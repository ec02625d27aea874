// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** A 16x16 column of the world. The host's flat world is always loaded, so this only names its column. */
public class LevelChunk {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) { this.level = level; this.x = x; this.z = z; }

    public Level getLevel() { return level; }
    public int x() { return x; }
    public int z() { return z; }
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }

    int m_188503_(int bound);
    boolean m_188499_();
    float m_188501_();
    double m_188500_();

    /** RandomSource over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random r;
        JavaRandom(Random r) { this.r = r; }
        @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        @Override public boolean m_188499_() { return r.nextBoolean(); }
        @Override public float m_188501_() { return r.nextFloat(); }
        @Override public double m_188500_() { return r.nextDouble(); }
    }
}

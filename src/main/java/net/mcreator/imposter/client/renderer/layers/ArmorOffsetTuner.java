package net.mcreator.imposter.client.renderer.layers;

/**
 * Per-slice offset and scale values for the imposter armor layer.
 */
public class ArmorOffsetTuner {

    // ===== Global, applied to ALL armor slices =====
    public static final float GLOBAL_Y = 0.0F;

    // Uniform scale for ALL armor slices (1.0 = normal).
    public static final float SCALE    = 1.0F;

    // ===== Head (helmet) =====
    public static final float HEAD_X   = 0.0F;
    /**
     * These are compile-time constants, so classes that read them hold a copy of the value; change
     * them here and rebuild those classes too. 0.0 on every axis means no shift.
     */
    public static final float HEAD_Y   = 0.0F;
    public static final float HEAD_Z   = 0.0F;

    // ===== Body (chestplate torso part) =====
    public static final float BODY_X   = 0.0F;
    public static final float BODY_Y   = 0.0F;
    public static final float BODY_Z   = 0.0F;

    // ===== Arms (both right/left) =====
    public static final float ARM_X    = 0.0F;
    /**
     * One set of values covers both arms, with no separate entry per side.
     */
    public static final float ARM_Y    = 0.0F;
    public static final float ARM_Z    = 0.0F;

    // ===== Legs (both right/left) =====
    public static final float LEG_X    = 0.0F;
    public static final float LEG_Y    = 0.0F;
    public static final float LEG_Z    = 0.0F;
}

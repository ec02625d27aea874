package net.mcreator.imposter.ai;

/** Which pre-attack variant the Imposter will perform before committing to the kill. */
public enum PreAttackType {
    /**
     * Declaration order fixes ordinal() and values() order; reordering changes both.
     */
    CORNER,
    WALL
}

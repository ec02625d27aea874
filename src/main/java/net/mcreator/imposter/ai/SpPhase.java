package net.mcreator.imposter.ai;

/**
 * Singleplayer Imposter state machine.
 */
public enum SpPhase {
    /**
     * Declaration order fixes ordinal() and values() order; reordering constants changes both.
     */
    HIDDEN,

    ACTIVE_STALKING,

    PRE_ATTACK,

    ATTACK,

    CUTSCENE,

    FLEE
}

package net.mcreator.imposter.ai;

/**
 * Multiplayer (Proximity Surge) Imposter state machine.
 */
public enum MpPhase {
    /**
     * Declaration order fixes ordinal() and values() order; reordering constants changes both.
     */
    HIDDEN,

    MIRROR,

    HUNTING,

    REVEAL_HIDE,

    REVEAL_FLEE,

    REVEAL_ATTACK
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }

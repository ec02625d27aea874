// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }

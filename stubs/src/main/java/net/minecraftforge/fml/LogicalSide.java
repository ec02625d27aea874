// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}

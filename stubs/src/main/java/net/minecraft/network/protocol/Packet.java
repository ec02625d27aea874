// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet for a listener type; the host delivers its packets in-process, so this carries no methods. */
public interface Packet<T extends PacketListener> {
}

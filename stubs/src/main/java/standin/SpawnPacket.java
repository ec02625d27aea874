// Stand-in host for the imposter mod (Forge entity spawn packet), written from the mod's callers.
package standin;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraftforge.network.PlayMessages;

/** The packet NetworkHooks.getEntitySpawningPacket answers: carries the Forge spawn message to the client. */
public record SpawnPacket(PlayMessages.SpawnEntity message) implements Packet<ClientGamePacketListener> {}

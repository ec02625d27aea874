// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    /** The spawn packet of an entity whose type has a custom client factory. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new standin.SpawnPacket(new PlayMessages.SpawnEntity(entity));
    }
}

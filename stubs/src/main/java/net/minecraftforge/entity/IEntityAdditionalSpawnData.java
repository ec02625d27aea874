// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

/** Entities with extra data sent along with their spawn message to the client. */
public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);

    void readSpawnData(FriendlyByteBuf additionalData);
}

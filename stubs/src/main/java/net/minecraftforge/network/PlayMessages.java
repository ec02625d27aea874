// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public class PlayMessages {
    /** Spawn message of an entity whose type has a custom client factory: what the client needs to make its copy. */
    public static class SpawnEntity {
        private final Entity entity;
        private final EntityType<?> type;
        private final int entityId;
        private final UUID uuid;
        private final double posX, posY, posZ;
        private final float yaw, pitch, headYaw;
        private final FriendlyByteBuf additionalData;

        public SpawnEntity(Entity e) {
            this.entity = e;
            this.type = e.m_6095_();
            this.entityId = e.m_19879_();
            this.uuid = e.m_20148_();
            this.posX = e.m_20185_();
            this.posY = e.m_20186_();
            this.posZ = e.m_20189_();
            this.yaw = e.m_146908_();
            this.pitch = e.m_146909_();
            this.headYaw = e.m_6080_();
            FriendlyByteBuf extra = null;
            if (e instanceof IEntityAdditionalSpawnData data) {
                extra = standin.Network.newBuffer();
                data.writeSpawnData(extra);
            }
            this.additionalData = extra;
        }

        /** Host: the server entity this message describes. */
        public Entity source() { return entity; }

        public EntityType<?> getEntityType() { return type; }

        public int getEntityId() { return entityId; }

        public UUID getUuid() { return uuid; }

        public double getPosX() { return posX; }

        public double getPosY() { return posY; }

        public double getPosZ() { return posZ; }

        public float getYaw() { return yaw; }

        public float getPitch() { return pitch; }

        public float getHeadYaw() { return headYaw; }

        /** The entity's extra spawn data (IEntityAdditionalSpawnData), or null. */
        public FriendlyByteBuf getAdditionalData() { return additionalData; }
    }
}

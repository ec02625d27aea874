/*
 * Caches each player UUID's skin texture and slim flag for the imposter renderer. It takes them
 * from a loaded client player when one is assigned, and otherwise asks the client for the
 * profile's textures once per UUID. Results from that request arrive through a callback.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class PlayerSkinCache {

    private static final Map<UUID, ResourceLocation> SKINS = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> SLIM_MODELS = new ConcurrentHashMap<>();
    /**
     * UUIDs whose profile fetch has begun; entries are never removed, so each UUID is fetched at
     * most once.
     */
    private static final Set<UUID> REQUESTED = ConcurrentHashMap.newKeySet();

    private PlayerSkinCache() {
    }

    public static ResourceLocation getTexture(Entity assignedPlayer, UUID playerUuid, String playerName) {
        // A null UUID skips caching and fetching.
        if (playerUuid == null) return null;
        if (assignedPlayer instanceof AbstractClientPlayer clientPlayer) {
            ResourceLocation texture = clientPlayer.m_108560_();
            if (texture != null) {
                SKINS.put(playerUuid, texture);
                SLIM_MODELS.put(playerUuid, "slim".equals(clientPlayer.m_108564_()));
            }
        }
        ResourceLocation cached = SKINS.get(playerUuid);
        // add returns true only on the first miss, so repeated misses do not issue duplicate
        // requests.
        if (cached == null && REQUESTED.add(playerUuid)) {
            // A null name becomes an empty string in the profile.
            GameProfile profile = new GameProfile(playerUuid, playerName == null ? "" : playerName);
            Minecraft.m_91087_().m_91109_().m_118817_(profile, (type, location, profileTexture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    SKINS.put(playerUuid, location);
                    SLIM_MODELS.put(playerUuid, "slim".equals(profileTexture.getMetadata("model")));
                }
            }, false);
        }
        // On a first miss this is null, because the callback fills the maps later.
        return cached;
    }

    public static boolean isSlim(Entity assignedPlayer, UUID playerUuid) {
        getTexture(assignedPlayer, playerUuid, null);
        // False when no slim flag is stored yet.
        return Boolean.TRUE.equals(SLIM_MODELS.get(playerUuid));
    }
}

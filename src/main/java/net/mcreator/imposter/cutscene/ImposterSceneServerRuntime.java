/*
 * Holds server-wide state for the attack scene: a map from each held player's key to the imposter
 * holding it, and a scene cached for each server instance. The player tick, logout and server-stop
 * handlers read the map to make the imposter either enforce the scene or flee, and the stop
 * handlers empty it. get loads the scene JSON from the mod classpath once per server.
 * toWorldOffset turns scene offsets in pixels into world offsets for a facing yaw.
 */
package net.mcreator.imposter.cutscene;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks players held by an imposter's attack scene. The imposter starts to flee
 * when it dies, is removed, changes level, its player logs out or the server stops.
 */
@Mod.EventBusSubscriber(modid = "imposter")
public final class ImposterSceneServerRuntime {
	/**
	 * Static, so it is shared by every level; this class removes entries only through release and
	 * the two server-stop handlers.
	 */
	private static final Map<UUID, ImposterEntity> HELD = new HashMap<>();

	public static boolean isHeld(Player player) { return HELD.containsKey(player.m_20148_()); }
	public static void hold(Player player, ImposterEntity entity) { HELD.put(player.m_20148_(), entity); }
	/**
	 * The two-argument remove drops the entry only while it still maps to this entity, so one
	 * imposter cannot release a player that another imposter has since taken.
	 */
	public static void release(Player player, ImposterEntity entity) { HELD.remove(player.m_20148_(), entity); }

	@SubscribeEvent
	public static void playerTick(TickEvent.PlayerTickEvent event) {
		// Work happens once per tick, in the END phase, and only when the level's f_46443_ flag is
		// false.
		if (event.player.m_9236_().f_46443_ || event.phase != TickEvent.Phase.END) return;
		ImposterEntity entity = HELD.get(event.player.m_20148_());
		if (entity == null) {
			// A victim saved mid-scene and loaded again is held by nobody: its gravity from before
			// the scene is put back.
			CompoundTag data = event.player.getPersistentData();
			if (data.m_128441_("imposter_scene_had_no_gravity")) {
				event.player.m_20242_(data.m_128471_("imposter_scene_had_no_gravity"));
				data.m_128473_("imposter_scene_had_no_gravity");
			}
			return;
		}
		// The holder flees when m_6084_ is false, when m_213877_ is true, or when it is in a
		// different level from the player; otherwise it keeps the player in the scene.
		if (!entity.m_6084_() || entity.m_213877_() || entity.m_9236_() != event.player.m_9236_()) entity.startFlee();
		else entity.enforceScenePlayer(event.player);
	}

	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		ImposterEntity entity = HELD.get(event.getEntity().m_20148_());
		// Only starts the flee; the map entry is not removed here.
		if (entity != null) entity.startFlee();
	}

	@SubscribeEvent
	public static void stopping(ServerStoppingEvent event) {
		// Iterates over a copy so that startFlee can change HELD during the loop without breaking
		// the iteration.
		for (ImposterEntity entity : List.copyOf(HELD.values())) entity.startFlee();
		HELD.clear();
	}

	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		// Cleared again to drop any holds added after the stopping event.
		HELD.clear();
	}

	private static final ResourceLocation SCENE_LOCATION =
			new ResourceLocation("imposter", "scenes/imposter_scene.json");
	private static ImposterSceneLibrary.Scene scene;
	private static boolean loadAttempted;
	private static MinecraftServer loadedServer;

	private ImposterSceneServerRuntime() {}

	/**
	 * The cache is per server: a different server instance discards the old scene and tries the
	 * load again. A missing resource leaves loadAttempted set, so null is returned until the
	 * server changes, while a read or parse failure clears the flag so that the next call retries.
	 */
	public static ImposterSceneLibrary.Scene get(MinecraftServer server) {
		if (server != loadedServer) {
			loadedServer = server;
			scene = null;
			loadAttempted = false;
		}
		if (loadAttempted) return scene;
		loadAttempted = true;
		try {
			InputStream attackStream = ImposterSceneServerRuntime.class
					.getResourceAsStream("/assets/imposter/scenes/imposter_scene.json");
			String source = "mod-classpath";
			if (attackStream == null) {
				ImposterMod.LOGGER.error(
						"[CutsceneServer] scene resource is missing from both resource manager and mod classpath: {}",
						SCENE_LOCATION);
				return null;
			}
			try (InputStream stream = attackStream) {
				scene = ImposterSceneLibrary.load(stream);
				// Logs both actors' positions at scene tick 0 of knife attack as a check on the
				// loaded data.
				ImposterMod.LOGGER.info(
						"[CutsceneServer] loaded {} source={} actors={} player0={} imposter0={}",
						SCENE_LOCATION, source, scene.actors().size(),
						scene.actorPosition("knife attack", "player", 0),
						scene.actorPosition("knife attack", "imposter_geo", 0));
			}
		} catch (IOException | RuntimeException error) {
			ImposterMod.LOGGER.warn("[CutsceneServer] unable to load attack scene {}", SCENE_LOCATION, error);
			scene = null;
			loadAttempted = false;
		}
		return scene;
	}

	/**
	 * Local x runs along the yaw's right vector and local z along its forward vector, after
	 * dividing pixels by 16, while y passes through unchanged. At yaw 0, (16,0,32) gives (1,0,2);
	 * at yaw 90, it gives (2,0,-1).
	 */
	public static Vec3 toWorldOffset(ImposterSceneLibrary.Vec3 localPixels, float facingYaw) {
		double yaw = Math.toRadians(facingYaw), forwardX = Math.sin(yaw), forwardZ = Math.cos(yaw);
		double rightX = Math.cos(yaw), rightZ = -Math.sin(yaw);
		double localX = localPixels.x() / 16D, localY = localPixels.y() / 16D, localZ = localPixels.z() / 16D;
		return new Vec3(localX * rightX + localZ * forwardX, localY,
				localX * rightZ + localZ * forwardZ);
	}
}

/*
 * At the end of every player tick, searches a box around the player for imposters and marks each
 * one the player can currently see as spotted, skipping players in creative or spectator mode.
 * Visibility is decided by isEntityOnPlayerScreen, which checks distance, line of sight and the
 * angle between the look vector and the direction to the entity; the spawn code also uses it to
 * reject positions a player would see. execute(world) runs the same marking for every player in a
 * world.
 */
package net.mcreator.imposter.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ImposterDetectionProcedure {
	private static final double DETECTION_RANGE = 64.0; // Max spotting range for entities other than imposters
	private static final double FOV_THRESHOLD = 0.25; // cos of roughly 75.5 deg

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			execute(event, event.player.m_9236_(), event.player);
		}
	}

	/**
	 * Passes a null player, which makes the shared execute sweep every player in the world.
	 */
	public static void execute(LevelAccessor world) {
		execute(null, world, null);
	}

	/**
	 * With a player given, only that player is checked; with null, each player in the world who is
	 * not in creative or spectator mode is checked.
	 */
	private static void execute(@Nullable Event event, LevelAccessor world, Player player) {
		if (player != null) {
			if (player.m_7500_() || player.m_5833_()) return;
			markVisibleImposters(world, player);
			return;
		}
		for (Player p : world.m_6907_()) {
			if (!p.m_7500_() && !p.m_5833_())
				markVisibleImposters(world, p);
		}
	}

	private static void markVisibleImposters(LevelAccessor world, Player player) {
		// Search box around the player: 64 blocks horizontally, 32 vertically
		List<ImposterEntity> imposters = world.m_45976_(ImposterEntity.class,
				new AABB(player.m_20185_() - DETECTION_RANGE, player.m_20186_() - 32, player.m_20189_() - DETECTION_RANGE,
						player.m_20185_() + DETECTION_RANGE, player.m_20186_() + 32, player.m_20189_() + DETECTION_RANGE));
		for (ImposterEntity imposter : imposters) {
			if (isEntityOnPlayerScreen(player, imposter)) {
				// Both flags are set on every tick the imposter is seen; nothing here ever clears
				// them.
				imposter.setSpotted(true);
				imposter.setSpottedForFirstTime(true);
			}
		}
	}

	/**
	 * Imposters use the configured look range and other entities use 64 blocks; the entity must
	 * also be in line of sight and within about 75.5 degrees of the look direction.
	 */
	public static boolean isEntityOnPlayerScreen(Player player, Entity entity) {
		if (player.m_7500_() || player.m_5833_()) return false;

		double distance = player.m_20270_(entity);

		double maxDist = entity instanceof ImposterEntity
				? ImpostermodConfiguration.IMPOSTER_LOOK_DETECTION_RANGE.get()
				: DETECTION_RANGE;
		if (distance > maxDist) return false;

		if (!player.m_142582_(entity)) return false;

		// Direction from the player's eyes to the entity's bounding-box center
		Vec3 cameraPos = player.m_146892_();
		// Aiming at the bounding-box centre instead of the feet makes the angle test follow the
		// middle of the body.
		Vec3 entityPos = entity.m_20191_().m_82399_();
		Vec3 toEntity = entityPos.m_82546_(cameraPos);
		Vec3 lookVec = player.m_20154_();

		Vec3 toEntityNormalized = toEntity.m_82541_();
		// For unit vectors the dot product is the cosine of the angle between them; an entity 60
		// degrees off-centre gives 0.5 and passes, while one 80 degrees off gives about 0.17 and
		// fails.
		double dot = lookVec.m_82526_(toEntityNormalized);

		boolean inFieldOfView = dot > FOV_THRESHOLD;
		boolean isInFront = dot > 0.0;
		double crossProduct = lookVec.m_82537_(toEntityNormalized).m_82553_();
		return inFieldOfView && isInFront && crossProduct < 1.5;
	}
}

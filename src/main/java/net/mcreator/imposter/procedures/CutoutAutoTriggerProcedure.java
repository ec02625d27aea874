/*
 * Runs three independent automatic scare rolls for each server player at the end of every player
 * tick: a corner jumpscare, a wall ambush and a back scare. Each roll keeps two per-player
 * deadlines in absolute game time. The check deadline paces how often the roll runs and is
 * advanced before any other test. The eligibility deadline is pushed forward only after a
 * successful spawn. A roll is also dropped when its config switch is off, when the random value
 * misses the configured chance, or when a scripted cutout near the player still counts as active.
 */
package net.mcreator.imposter.procedures;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.CutoutEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CutoutAutoTriggerProcedure {
	private static final double ACTIVE_SCARE_CHECK_RADIUS = 10.0D;
	// A scripted cutout that is no longer in an active scare stops blocking
	// new automatic triggers once this many ticks have passed since it was
	// scripted.
	private static final int FROZEN_DEDUP_WINDOW_TICKS = 6000;

	// Per-player countdowns stored as absolute game time.
	private static final Map<UUID, Long> nextAmbushCheckGameTime = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> nextAmbushEligibleGameTime = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> nextJumpscareCheckGameTime = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> nextJumpscareEligibleGameTime = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> nextBackCheckGameTime = new ConcurrentHashMap<>();
	private static final Map<UUID, Long> nextBackEligibleGameTime = new ConcurrentHashMap<>();
	// Persists the last corner we rolled against so the same corner is not
	// re-rolled every interval. Only cleared when the corner finder comes up
	// empty.
	private static final Map<UUID, BlockPos> lastRolledCorner = new ConcurrentHashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Forge fires both phases each tick, so handling only END runs each roll once per tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.player instanceof ServerPlayer player))
			return;
		// Players for which m_7500_ or m_5833_ returns true get no rolls at all.
		if (player.m_7500_() || player.m_5833_())
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();
		long now = level.m_46467_();
		tickJumpscareCornerCheck(level, player, now);
		tickAmbushTimer(level, player, now);
		tickBackTimer(level, player, now);
	}

	private static void tickJumpscareCornerCheck(ServerLevel level, ServerPlayer player, long now) {
		if (!ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_ENABLED.get())
			return;

		Long nextCheck = nextJumpscareCheckGameTime.get(player.m_20148_());
		if (nextCheck != null && now < nextCheck)
			return;
		// The next check is scheduled before the corner search, so the search runs at most once
		// per interval whatever it finds; with an interval of 100 at time 500, the next search
		// happens at 600.
		nextJumpscareCheckGameTime.put(player.m_20148_(),
				now + ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_INTERVAL_TICKS.get());

		BlockPos corner = CutoutCornerJumpscareProcedure.findApproachingCorner(level, player);
		// Losing sight of any corner clears the memory, so a corner can be rolled again once the
		// player leaves it and comes back.
		if (corner == null) {
			lastRolledCorner.remove(player.m_20148_());
			return;
		}
		if (corner.equals(lastRolledCorner.get(player.m_20148_())))
			return;
		// The corner is stored before the cooldown, nearby-scare and chance tests, so a corner
		// seen while on cooldown or lost to the roll is spent and is not retried until the finder
		// reports a different corner or none.
		lastRolledCorner.put(player.m_20148_(), corner);

		Long nextEligible = nextJumpscareEligibleGameTime.get(player.m_20148_());
		if (nextEligible != null && now < nextEligible)
			return;
		// Unlike the other two rolls, this one tests for nearby scares before rolling the chance.
		if (hasActiveScareNearby(level, player))
			return;
		if (level.f_46441_.m_188500_() >= ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_CHANCE.get())
			return;
		if (CutoutCornerJumpscareProcedure.spawnAt(level, player, corner)) {
			markSuccess(nextJumpscareEligibleGameTime, player, now,
					ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_COOLDOWN_TICKS.get());
		}
	}

	private static void tickAmbushTimer(ServerLevel level, ServerPlayer player, long now) {
		if (!ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_ENABLED.get())
			return;

		Long nextCheck = nextAmbushCheckGameTime.get(player.m_20148_());
		if (nextCheck != null && now < nextCheck)
			return;
		int checkIntervalTicks = ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_CHECK_INTERVAL_TICKS.get();
		// As with the jumpscare, the check deadline advances whether or not anything spawns, while
		// the cooldown below only moves on success.
		nextAmbushCheckGameTime.put(player.m_20148_(), now + checkIntervalTicks);

		Long nextEligible = nextAmbushEligibleGameTime.get(player.m_20148_());
		if (nextEligible != null && now < nextEligible)
			return;
		// The roll must come out below the configured chance to continue, so a higher config value
		// means more frequent ambushes.
		if (level.f_46441_.m_188500_() >= ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_CHANCE.get())
			return;
		if (hasActiveScareNearby(level, player))
			return;
		// A failed corner search or spawn leaves the cooldown untouched, so the player can be
		// rolled again at the next check.
		if (CutoutAmbushProcedure.triggerAutomatic(level, player)) {
			markSuccess(nextAmbushEligibleGameTime, player, now,
					ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_COOLDOWN_TICKS.get());
		}
	}

	private static void tickBackTimer(ServerLevel level, ServerPlayer player, long now) {
		if (!ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_ENABLED.get())
			return;

		Long nextCheck = nextBackCheckGameTime.get(player.m_20148_());
		if (nextCheck != null && now < nextCheck)
			return;
		nextBackCheckGameTime.put(player.m_20148_(),
				now + ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_INTERVAL_TICKS.get());

		Long nextEligible = nextBackEligibleGameTime.get(player.m_20148_());
		if (nextEligible != null && now < nextEligible)
			return;
		if (level.f_46441_.m_188500_() >= ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_CHANCE.get())
			return;
		if (hasActiveScareNearby(level, player))
			return;
		if (CutoutBackScareProcedure.trigger(level, player)) {
			markSuccess(nextBackEligibleGameTime, player, now,
					ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_COOLDOWN_TICKS.get());
		}
	}

	/**
	 * Sets the eligibility deadline; for example, now 1000 with a cooldown of 2400 makes the
	 * player eligible again from game time 3400.
	 */
	private static void markSuccess(Map<UUID, Long> cooldowns, ServerPlayer player, long now, int cooldownTicks) {
		cooldowns.put(player.m_20148_(), now + cooldownTicks);
	}

	// A scripted scare is "active" while one of its scare phases runs, or while
	// its scripted flag is younger than the dedup window (or has no timestamp).
	// Anything older is treated as stale.
	private static boolean hasActiveScareNearby(ServerLevel level, Player player) {
		// Searches a cube 20 blocks wide centred on the player.
		List<CutoutEntity> nearby = level.m_45976_(CutoutEntity.class,
				new AABB(player.m_20185_() - ACTIVE_SCARE_CHECK_RADIUS, player.m_20186_() - ACTIVE_SCARE_CHECK_RADIUS, player.m_20189_() - ACTIVE_SCARE_CHECK_RADIUS,
						player.m_20185_() + ACTIVE_SCARE_CHECK_RADIUS, player.m_20186_() + ACTIVE_SCARE_CHECK_RADIUS, player.m_20189_() + ACTIVE_SCARE_CHECK_RADIUS));
		long now = level.m_46467_();
		for (CutoutEntity cutout : nearby) {
			// Cutouts that were never scripted never block a roll.
			if (!cutout.isScripted())
				continue;
			if (cutout.isWallAmbushActive() || cutout.isJumpscareActive() || cutout.isBackScareActive())
				return true;
			long scriptedAt = cutout.getScriptedGameTime();
			// A negative timestamp counts as active; with the 6000-tick window, a cutout scripted
			// at 1000 still blocks at 6999 and stops blocking at 7000.
			if (scriptedAt < 0 || now - scriptedAt < FROZEN_DEDUP_WINDOW_TICKS)
				return true;
		}
		return false;
	}
}

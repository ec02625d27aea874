/*
 * Runs one tick of an imposter's disguised behaviour while its phase is HIDDEN or ACTIVE_STALKING
 * and a behaviour player exists. execute is the entry point. It seeds per-entity state once,
 * refreshes stale timestamps, removes the entity once the player has been far and unseen, and
 * manages an offhand torch. It then either hands the tick to MiningProcedure or runs the mimic
 * path. All state between ticks lives in the entity's persistent CompoundTag under string keys,
 * and MiningProcedure receives the same tag. The mimic path updates a distance phase, fills a
 * stealth meter that can start a chase, plays voice lines, steers movement, and runs strafes,
 * copied reactions and gaze, drawing all randomness from one shared Random.
 */
package net.mcreator.imposter.procedures;

import java.util.Random;
import java.util.function.Supplier;

import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public final class AIProcedure {
	/**
	 * Single Random shared by every entity and every method here, so all jitter, delays and
	 * chances draw from one sequence.
	 */
	private static final Random random = new Random();
	private static <T> T getConfigValueSafe(Supplier<T> getter, T defaultValue) {
		return getter.get();
	}

	/**
	 * Does nothing unless the entity is an ImposterEntity, world.m_5776_() is false, the phase is
	 * one of the two listed, and getBehaviorPlayer returns a player.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof ImposterEntity imposter)) return;
		if (world.m_5776_()) return;
		if (imposter.getSpPhase() != SpPhase.HIDDEN
				&& imposter.getSpPhase() != SpPhase.ACTIVE_STALKING) return;

		Player player = imposter.getBehaviorPlayer();
		if (player == null) return;
		// now is the clock for every timestamp stored below; each "last_*" key is compared against
		// it as a tick count.
		long now = imposter.m_9236_().m_46467_();
		CompoundTag data = imposter.getPersistentData();

		// The flag makes the large seeding in initializeImposterAI run only on the first tick for
		// this entity's data.
		if (!data.m_128471_("imposter_ai_initialized")) {
			initializeImposterAI(entity, now);
		}

		// These two flags are cleared every tick before anything reads them, so later checks in
		// the same pass see false.
		data.m_128379_("is_attacking", false);
		data.m_128379_("has_knife", false);

		updateTimers(entity, now);

		// Failsafe: despawn once the player has been far away and out of sight for a while.
		double distance = entity.m_20270_(player);
		// Being within 64 blocks or in line of sight refreshes last_player_seen. Otherwise removal
		// waits for a gap over 200 ticks: last seen at 1000, a tick at 1201 (gap 201) removes the
		// entity and ends the tick.
		if (!(distance <= 64.0 || hasLineOfSight(entity, player))) {
			if (now - data.m_128454_("last_player_seen") > 200L) {
				imposter.m_146870_();
				return;
			}
		} else {
			data.m_128356_("last_player_seen", now);
		}
		handleOffhandTorch(entity, world, now);

		// The mining decision, which includes a pathfinding query, is only recomputed on ticks
		// divisible by 20 and cached in legacy_should_mine. Ticks 41 to 59 reuse the value
		// computed at tick 40.
		if (now % 20L == 0L) {
			data.m_128379_("legacy_should_mine", shouldStartMining(entity, player, world, distance));
		}
		boolean shouldMine = data.m_128471_("legacy_should_mine");
		if (shouldMine) {
			MiningProcedure.execute(entity, player, world, now, distance, data);
		} else {
			// Leaving mining mode resets mining state once; is_mining then reads false, so this
			// runs only on the switch-over tick.
			if (data.m_128471_("is_mining")) {
				stopMiningAndSwitchToMimic(entity, now, data);
			}
			boolean playerLooking = isPlayerLookingAtEntity(player, entity);
			boolean inLOS = hasLineOfSight(entity, player);

			executeMimicBehavior(entity, player, world, now, distance, playerLooking, inLOS);
		}
		imposter.m_20340_(!imposter.m_6047_());
	}

	/**
	 * Hands control over to the entity's chase behaviour.
	 */
	private static void startAttack(Entity entity, long now, CompoundTag data) {
		((ImposterEntity) entity).beginChase();
	}

	/**
	 * Seeds every key the mimic and mining code reads. Item-switch and crouch timers start 0–199
	 * and 0–299 ticks in the future, so entities spawned together do not act in step; other
	 * timestamps start at gameTime.
	 */
	private static void initializeImposterAI(Entity entity, long gameTime) {
		CompoundTag data = entity.getPersistentData();
		data.m_128379_("imposter_ai_initialized", true);

		data.m_128356_("last_item_switch", gameTime + random.nextInt(200));
		data.m_128356_("last_crouch_toggle", gameTime + random.nextInt(300));
		data.m_128356_("last_movement_change", gameTime);
		data.m_128356_("last_look_change", gameTime);
		data.m_128356_("last_action_change", gameTime);
		data.m_128356_("last_torch_check", gameTime);
		data.m_128356_("last_eating_time", gameTime);
		data.m_128356_("last_eating_sound", gameTime);
		data.m_128356_("last_mimic_action", gameTime);
		data.m_128356_("last_path_update", gameTime);
		data.m_128356_("last_head_movement", gameTime);
		data.m_128356_("last_jump_time", gameTime);
		data.m_128356_("last_strafe_change", gameTime);
		data.m_128356_("last_reaction_time", gameTime);
		data.m_128356_("last_afk_time", gameTime);
		data.m_128356_("last_disguise_change", gameTime);
		data.m_128356_("last_player_seen", gameTime);
		data.m_128356_("last_approach_start", gameTime);
		data.m_128356_("last_door_check", gameTime);
		data.m_128356_("last_swim_action", gameTime);
		data.m_128356_("last_mining_check", gameTime);
		data.m_128356_("last_block_break", gameTime);
		data.m_128356_("last_fishing_rod_use", gameTime);

		data.m_128379_("is_recording_voice", false);
		data.m_128356_("recording_start_time", 0L);
		data.m_128356_("last_voice_playback", gameTime);
		data.m_128379_("has_voice_recording", false);
		data.m_128379_("is_using_fishing_rod", false);
		data.m_128405_("fishing_hook_id", -1);
		data.m_128356_("fishing_rod_start_time", 0L);
		data.m_128405_("successful_hooks", 0);
		data.m_128405_("blocks_built", 0);
		data.m_128359_("mining_direction", "");
		data.m_128356_("last_build_block", gameTime);
		data.m_128356_("attack_start_time", 0L);
		data.m_128356_("stealth_approach_start", 0L);

		data.m_128379_("is_crouching", false);
		data.m_128379_("is_moving", false);
		data.m_128379_("is_eating", false);
		data.m_128379_("has_torch", false);
		data.m_128379_("has_knife", false);
		data.m_128379_("is_attacking", false);
		data.m_128379_("player_close", false);
		data.m_128379_("is_strafing", false);
		data.m_128379_("stealth_approach", false);
		data.m_128379_("is_afk", false);
		data.m_128379_("is_mining", false);
		data.m_128379_("name_visible", true);

		data.m_128405_("current_item_index", 0);
		data.m_128405_("current_action", 0);
		data.m_128405_("mimic_phase", 0);
		data.m_128350_("target_yaw", entity.m_146908_());
		data.m_128350_("target_pitch", entity.m_146909_());
		data.m_128405_("strafe_direction", 1);
		data.m_128405_("reaction_cooldown", 0);
		data.m_128405_("afk_duration", 0);
		data.m_128405_("blocks_mined", 0);
		data.m_128356_("last_chase_mine", gameTime);
		data.m_128405_("chase_blocks_mined", 0);
		data.m_128350_("stealth_meter", 0f);
		data.m_128356_("last_seen_by_player", gameTime);
		data.m_128379_("is_fleeing", false);
		data.m_128356_("flee_start_time", 0L);
		data.m_128356_("hurt_detected_time", 0L);
		data.m_128379_("hurt_pending", false);
		data.m_128379_("voice_dancing", false);
		data.m_128356_("voice_dance_start", 0L);
		data.m_128356_("last_recording_end", 0L);
		data.m_128356_("last_watched_sound", gameTime);
		data.m_128356_("last_snap_teleport", gameTime);
		data.m_128356_("freeze_start", gameTime);
		data.m_128359_("current_activity", "");
		data.m_128356_("activity_end_time", gameTime);
		data.m_128379_("has_axe_equipped", false);
		data.m_128379_("has_shovel_equipped", false);
		data.m_128356_("last_strafe_time", gameTime);
		data.m_128379_("player_was_jumping", false);
		data.m_128379_("player_was_crouching", false);
		data.m_128359_("pending_reaction", "");
		data.m_128356_("reaction_delay_end", gameTime);
		data.m_128405_("strafe_phase", 0);
		data.m_128405_("strafe_swings_left", 0);
		data.m_128350_("gaze_offset_yaw", 0f);
		data.m_128350_("gaze_offset_pitch", 0f);
	}

	/**
	 * Any listed timestamp more than 24000 ticks old is moved to gameTime: last_door_check 0 at
	 * gameTime 24001 becomes 24001. Because this runs before the despawn check, a last_player_seen
	 * that old is refreshed first, so that tick does not remove the entity.
	 */
	private static void updateTimers(Entity entity, long gameTime) {
		CompoundTag data = entity.getPersistentData();
		if (gameTime - data.m_128454_("last_item_switch") > 24000L) {
			data.m_128356_("last_item_switch", gameTime);
		}
		if (gameTime - data.m_128454_("last_crouch_toggle") > 24000L) {
			data.m_128356_("last_crouch_toggle", gameTime);
		}
		if (gameTime - data.m_128454_("last_movement_change") > 24000L) {
			data.m_128356_("last_movement_change", gameTime);
		}
		if (gameTime - data.m_128454_("last_look_change") > 24000L) {
			data.m_128356_("last_look_change", gameTime);
		}
		if (gameTime - data.m_128454_("last_action_change") > 24000L) {
			data.m_128356_("last_action_change", gameTime);
		}
		if (gameTime - data.m_128454_("last_torch_check") > 24000L) {
			data.m_128356_("last_torch_check", gameTime);
		}
		if (gameTime - data.m_128454_("last_eating_time") > 24000L) {
			data.m_128356_("last_eating_time", gameTime);
		}
		if (gameTime - data.m_128454_("last_eating_sound") > 24000L) {
			data.m_128356_("last_eating_sound", gameTime);
		}
		if (gameTime - data.m_128454_("last_mimic_action") > 24000L) {
			data.m_128356_("last_mimic_action", gameTime);
		}
		if (gameTime - data.m_128454_("last_path_update") > 24000L) {
			data.m_128356_("last_path_update", gameTime);
		}
		if (gameTime - data.m_128454_("last_head_movement") > 24000L) {
			data.m_128356_("last_head_movement", gameTime);
		}
		if (gameTime - data.m_128454_("last_jump_time") > 24000L) {
			data.m_128356_("last_jump_time", gameTime);
		}
		if (gameTime - data.m_128454_("last_strafe_change") > 24000L) {
			data.m_128356_("last_strafe_change", gameTime);
		}
		if (gameTime - data.m_128454_("last_reaction_time") > 24000L) {
			data.m_128356_("last_reaction_time", gameTime);
		}
		if (gameTime - data.m_128454_("last_afk_time") > 24000L) {
			data.m_128356_("last_afk_time", gameTime);
		}
		if (gameTime - data.m_128454_("last_disguise_change") > 24000L) {
			data.m_128356_("last_disguise_change", gameTime);
		}
		if (gameTime - data.m_128454_("last_player_seen") > 24000L) {
			data.m_128356_("last_player_seen", gameTime);
		}
		if (gameTime - data.m_128454_("last_approach_start") > 24000L) {
			data.m_128356_("last_approach_start", gameTime);
		}
		if (gameTime - data.m_128454_("last_door_check") > 24000L) {
			data.m_128356_("last_door_check", gameTime);
		}
		if (gameTime - data.m_128454_("last_swim_action") > 24000L) {
			data.m_128356_("last_swim_action", gameTime);
		}
		if (gameTime - data.m_128454_("last_mining_check") > 24000L) {
			data.m_128356_("last_mining_check", gameTime);
		}
		if (gameTime - data.m_128454_("last_block_break") > 24000L) {
			data.m_128356_("last_block_break", gameTime);
		}
		// reaction_cooldown counts down by one per call and stops at 0, never going negative.
		int reactionCooldown = data.m_128451_("reaction_cooldown");
		if (reactionCooldown > 0) {
			data.m_128405_("reaction_cooldown", reactionCooldown - 1);
		}
	}

	/**
	 * Rechecks the torch only when more than 100 ticks have passed. last_torch_check is stamped
	 * after every check, even when nothing changed, so swaps happen at most about every 101 ticks.
	 */
	private static void handleOffhandTorch(Entity entity, LevelAccessor world, long gameTime) {
		CompoundTag data = entity.getPersistentData();
		if (gameTime - data.m_128454_("last_torch_check") > 100L) {
			boolean shouldHaveTorch = shouldHoldTorch(world, entity);
			boolean currentlyHasTorch = ((LivingEntity) entity).m_21206_().m_150930_(Items.f_42000_);

			// The offhand is replaced only when the wanted and current states differ, and
			// has_torch is kept in step with what is actually held.
			if (shouldHaveTorch != currentlyHasTorch) {
				if (entity instanceof LivingEntity livingEntity) {
					if (shouldHaveTorch) {
						livingEntity.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42000_));
						entity.getPersistentData().m_128379_("has_torch", true);
					} else {
						livingEntity.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
						entity.getPersistentData().m_128379_("has_torch", false);
					}
				}
			}
			entity.getPersistentData().m_128356_("last_torch_check", gameTime);
		}
	}

	/**
	 * Checks are ordered and the first match wins. m_20186_() under 50 returns true. Then a light
	 * value under 8 returns true. Otherwise the level time modulo 24000 must fall strictly between
	 * 13000 and 23000: 37500 gives 13500 and returns true.
	 */
	private static boolean shouldHoldTorch(LevelAccessor world, Entity entity) {
		if (entity.m_20186_() < 50) {
			return true;
		}

		BlockPos entityPos = entity.m_20183_();
		int lightLevel = world.m_46803_(entityPos);
		if (lightLevel < 8) {
			return true;
		}

		if (world instanceof Level level) {
			long time = level.m_46468_() % 24000L;
			return time > 13000 && time < 23000;
		}

		return false;
	}

	/**
	 * Each early return blocks mining: config off, m_20069_() true, closer than 1 block, farther
	 * than the configured maximum, the game rule off, or a clear path. Mining is chosen only when
	 * the navigation path to the player is null or its m_77403_() flag is false.
	 */
	private static boolean shouldStartMining(Entity entity, Player player, LevelAccessor world, double distance) {
		if (!getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get(), true)) {
			return false;
		}
		if (entity.m_20069_()) {
			return false;
		}
		if (distance < 1.0) {
			return false;
		}
		if (distance > getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_MAX_MINING_DISTANCE.get(), 30)) {
			return false;
		}
		if (world instanceof Level level && !level.m_46469_().m_46207_(GameRules.f_46132_)) {
			return false;
		}
		if (hasClearPathToPlayer(entity, player)) {
			return false;
		}
		if (entity instanceof Mob mob) {
			Path path = mob.m_21573_().m_6570_(player, 0);
			return path == null || !path.m_77403_();
		}
		return false;
	}

	/**
	 * Casts four block-collider rays between entity and player, each end raised by 1 plus yOffset
	 * (0, 0.5, 1, 1.5). Any ray that misses counts as clear. Otherwise a path is clear only if its
	 * m_77403_() flag is true and m_77398_() is at most 8.
	 */
	private static boolean hasClearPathToPlayer(Entity entity, Player player) {
		Vec3 entityPos = entity.m_20182_().m_82520_(0, 1, 0);
		Vec3 playerPos = player.m_20182_().m_82520_(0, 1, 0);
		for (double yOffset = 0.0; yOffset <= 1.5; yOffset += 0.5) {
			Vec3 from = entityPos.m_82520_(0, yOffset, 0);
			Vec3 to = playerPos.m_82520_(0, yOffset, 0);

			BlockHitResult result = entity.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));

			if (result.m_6662_() == HitResult.Type.MISS) {
				return true;
			}
		}
		if (entity instanceof Mob mob) {
			Path path = mob.m_21573_().m_6570_(player, 0);
			if (path != null && path.m_77403_()) {
				return path.m_77398_() <= 8;
			}
		}
		return false;
	}

	/**
	 * Clears the mining keys, may pick a new held item, and stamps last_mimic_action and
	 * last_item_switch. mimic_phase is set to 1, but updateMimicPhase overwrites it from distance
	 * on the next mimic pass.
	 */
	private static void stopMiningAndSwitchToMimic(Entity entity, long gameTime, CompoundTag data) {
		data.m_128379_("is_mining", false);
		data.m_128356_("mining_start_time", 0L);
		data.m_128356_("last_path_check", 0L);

		if (entity instanceof LivingEntity livingEntity && !data.m_128471_("has_knife")) {
			handleNaturalItemSwitching(entity, gameTime, data);
		}

		data.m_128356_("last_mimic_action", gameTime);
		data.m_128356_("last_item_switch", gameTime);
		data.m_128405_("mimic_phase", 1);

		// Ten particles spread ±0.5 blocks horizontally and 1 to 2 blocks above the entity,
		// spawned only when the level is a ServerLevel.
		if (entity.m_9236_() instanceof ServerLevel server) {
			for (int i = 0; i < 10; i++) {
				server
						.m_8767_(ParticleTypes.f_123762_,
								entity.m_20185_() + (random.nextDouble() - 0.5) * 1.0, entity.m_20186_() + 1 + random.nextDouble(),
								entity.m_20189_() + (random.nextDouble() - 0.5) * 1.0, 0, 0.0, 0.05, 0.0, 1.0);
			}
		}
	}

	/**
	 * Order matters: a chase start returns before any movement or gaze runs. playerCanSeeUs comes
	 * from isPlayerLookingAtEntity and hasLineOfSight from the ray cast.
	 */
	private static void executeMimicBehavior(Entity entity, Player player, LevelAccessor world, long gameTime,
											 double distance, boolean playerCanSeeUs, boolean hasLineOfSight) {
		CompoundTag data = entity.getPersistentData();

		// Low-health trigger: with m_21223_() 9 and m_21233_() 20 the ratio is 0.45, under 0.5, so
		// a chase starts unless the entity is on cooldown.
		if (!((ImposterEntity) entity).isSpOnCooldown() && entity instanceof LivingEntity le
				&& le.m_21223_() / le.m_21233_() < 0.5f
				&& !data.m_128471_("is_attacking")) {
			startAttack(entity, gameTime, data);
			return;
		}

		updateMimicPhase(entity, player, gameTime, distance, playerCanSeeUs, data);

		// Stealth meter
		float meter = data.m_128457_("stealth_meter");
		// The meter grows only within 32 blocks and never decays here. Unwatched (0.000556 per
		// tick) it fills in roughly 1800 ticks, watched (0.00037) in roughly 2700.
		if (distance < 32.0) {
			float base = playerCanSeeUs ? 0.00037f : 0.000556f;
			meter = Math.min(1f, meter + base);
		}
		data.m_128350_("stealth_meter", meter);

		// If the meter is full while on cooldown it stays at 1 and triggers on the first tick the
		// cooldown ends.
		if (meter >= 1f && !((ImposterEntity) entity).isSpOnCooldown()) {
			startAttack(entity, gameTime, data);
			data.m_128350_("stealth_meter", 0f);
			return;
		}

		// Voice recording playback
		handleVoicePlayback(entity, player, gameTime, data, distance);

		// Whether a recorded voice line is currently playing.
		boolean isPlayingVoice = false;
		// VoiceRecordingProcedure is only queried when the voicechat mod is loaded; otherwise
		// isPlayingVoice stays false.
		if (ModList.get().isLoaded("voicechat")) {
			isPlayingVoice = VoiceRecordingProcedure.isPlaying(entity.m_20148_());
		}

		// Theatrical movement system
		handleMimicMovement(entity, player, world, gameTime, data, distance);

		// Idle actions and mimicry when close; idle actions are more frequent while a voice line plays.
		if (distance <= 6.0) {
			// Idle actions and copied reactions only run within 6 blocks, so pending reactions and
			// jump or crouch tracking pause outside that range.
			handleIdleActions(entity, player, gameTime, data, isPlayingVoice);
			handleMimicryReactions(entity, player, gameTime, data);
		}

		// Eye/head contact
		handleMimicGaze(entity, player, gameTime, data, playerCanSeeUs, distance, data.m_128451_("mimic_phase"));
	}

	private static void handleMimicMovement(Entity entity, Player player, LevelAccessor world,
											long gameTime, CompoundTag data, double distance) {
		// Only Mob entities have navigation, so other entities get no turning or pathing from this
		// method.
		if (!(entity instanceof Mob mob)) return;

		// Turn the body towards the player (yaw only).
		Vec3 toPlayer = player.m_20182_().m_82546_(entity.m_20182_());
		// Heading is atan2(-dx, dz) in degrees, and the body closes 6% of the wrapped difference
		// each tick. With the player due +z (0°) and the body at 90°, the difference is -90, so
		// the new yaw is 84.6.
		float targetBodyYaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
		float deltaBody = Mth.m_14177_(targetBodyYaw - entity.m_146908_());
		float newBodyYaw = entity.m_146908_() + deltaBody * 0.06f;
		entity.m_146922_(newBodyYaw);
		if (entity instanceof LivingEntity le) le.f_20883_ = newBodyYaw;

		// Don't interrupt a committed strafe swing.
		if (data.m_128441_("strafe_end_time") && gameTime < data.m_128454_("strafe_end_time")) return;

		// Distance-based approach speed; stop when close.
		if (gameTime - data.m_128454_("last_path_update") > 10) {
			// Path targets refresh only when more than 10 ticks apart. Beyond 16 blocks the speed
			// is 1.5, beyond 5.5 it is 1.0, and at 5.5 or less navigation stops so the entity
			// idles near the player.
			if (distance > 16.0) {
				mob.m_21573_().m_5624_(player, 1.5);
			} else if (distance > 5.5) {
				mob.m_21573_().m_5624_(player, 1.0);
			} else {
				mob.m_21573_().m_26573_();
			}
			data.m_128356_("last_path_update", gameTime);
		}
	}

	private static void handleIdleActions(Entity entity, Player player, long gameTime,
										   CompoundTag data, boolean isPlayingVoice) {
		// A playing voice line doubles every idle chance below: strafe start 1.2% becomes 2.4%,
		// arm swing 0.3% becomes 0.6%, jump 0.1% becomes 0.2%.
		float mul = isPlayingVoice ? 2.0f : 1.0f;

		Vec3 toPlayer = player.m_20182_().m_82546_(entity.m_20182_());
		float targetBodyYaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
		float deltaBody = Mth.m_14177_(targetBodyYaw - entity.m_146908_());
		// Turns the body a further 8% toward the player on top of the 6% applied in
		// handleMimicMovement on the same tick.
		float newBodyYaw = entity.m_146908_() + deltaBody * 0.08f;
		entity.m_146922_(newBodyYaw);
		if (entity instanceof LivingEntity le) le.f_20883_ = newBodyYaw;

		int strafePhase = data.m_128451_("strafe_phase");
		long strafeEnd = data.m_128454_("strafe_end_time");

		// strafe_phase 0 means idle; 1 and -1 pick the sideways direction. A new sequence needs
		// more than 20 ticks since last_strafe_time plus the random roll.
		if (strafePhase == 0) {
			if (gameTime - data.m_128454_("last_strafe_time") > 20 && random.nextFloat() < 0.012f * mul) {
				// Start a new strafe sequence.
				int swings = 2 + random.nextInt(3) * 2; // 2, 4, or 6
				// Setting strafe_end_time also makes handleMimicMovement skip its path updates
				// until the swing ends.
				data.m_128405_("strafe_swings_left", swings);
				data.m_128405_("strafe_phase", 1);
				data.m_128356_("strafe_end_time", gameTime + 5L);
				data.m_128356_("last_strafe_time", gameTime);
			}
		} else {
			// Strafe sideways relative to the player, switching direction every 5 ticks.
			Vec3 toPlayerNorm = toPlayer.m_82541_();
			// The sideways vector is the direction to the player rotated 90° in the horizontal
			// plane. It is taken from the full 3D normalised vector, so a large height difference
			// shrinks the 0.1 horizontal speed.
			double strafeX = strafePhase == 1 ? -toPlayerNorm.f_82481_ : toPlayerNorm.f_82481_;
			double strafeZ = strafePhase == 1 ? toPlayerNorm.f_82479_ : -toPlayerNorm.f_82479_;
			entity.m_20334_(strafeX * 0.1, entity.m_20184_().f_82480_, strafeZ * 0.1);

			// Every 5 ticks the direction flips and one swing is used. With 2 swings: phase 1 for
			// 5 ticks, phase -1 with 1 left for 5 ticks, then 0 left returns to idle, 10 ticks in
			// total.
			if (gameTime >= strafeEnd) {
				int swingsLeft = data.m_128451_("strafe_swings_left") - 1;
				if (swingsLeft <= 0) {
					data.m_128405_("strafe_phase", 0);
					data.m_128405_("strafe_swings_left", 0);
				} else {
					data.m_128405_("strafe_phase", -strafePhase);
					data.m_128405_("strafe_swings_left", swingsLeft);
					data.m_128356_("strafe_end_time", gameTime + 5L);
				}
			}
		}

		// Occasional arm swings and jumps.
		if (random.nextFloat() < 0.003f * mul) {
			// Played only on the main hand; it changes no stored state.
			if (entity instanceof LivingEntity le) le.m_6674_(InteractionHand.MAIN_HAND);
		}
		if (random.nextFloat() < 0.001f * mul && entity.m_20096_()) {
			// A vertical velocity of 0.42 is applied only when m_20096_() is true, keeping
			// horizontal motion unchanged.
			entity.m_20334_(entity.m_20184_().f_82479_, 0.42, entity.m_20184_().f_82481_);
		}
	}

	private static void handleMimicryReactions(Entity entity, Player player, long gameTime, CompoundTag data) {
		// Jumping is detected on the rising edge: player_was_jumping blocks repeats until the
		// player stops meeting the condition.
		boolean playerJumping = !player.m_20096_() && player.m_20184_().f_82480_ > 0.1;
		if (playerJumping && !data.m_128471_("player_was_jumping")) {
			data.m_128379_("player_was_jumping", true);
			data.m_128356_("reaction_delay_end", gameTime + 5 + random.nextInt(10));
			data.m_128359_("pending_reaction", "jump");
		} else if (!playerJumping) {
			data.m_128379_("player_was_jumping", false);
		}

		// Crouch change tracking — mirror crouch state with reaction delay
		boolean playerCrouching = player.m_20089_() == Pose.CROUCHING;
		// Only one reaction slot exists, so a crouch change in the same delay window overwrites a
		// pending jump and its delay.
		if (playerCrouching != data.m_128471_("player_was_crouching")) {
			data.m_128379_("player_was_crouching", playerCrouching);
			data.m_128356_("reaction_delay_end", gameTime + 5 + random.nextInt(10));
			data.m_128359_("pending_reaction", playerCrouching ? "crouch_start" : "crouch_end");
		}

		// Execute pending reaction after delay
		if (!data.m_128461_("pending_reaction").isEmpty() && gameTime >= data.m_128454_("reaction_delay_end")) {
			String reaction = data.m_128461_("pending_reaction");
			data.m_128359_("pending_reaction", ""); // consume

			switch (reaction) {
				case "jump":
					// The jump is copied 75% of the time and only when m_20096_() is true; a
					// failed roll drops the reaction.
					if (entity.m_20096_() && random.nextFloat() < 0.75f) {
						entity.m_20334_(entity.m_20184_().f_82479_, 0.42, entity.m_20184_().f_82481_);
					}
					break;
				case "crouch_start":
					// Crouch start succeeds 70% of the time. Crouch end always applies when
					// is_crouching is set, so the entity is not left crouched after the player
					// stands.
					if (!data.m_128471_("is_crouching") && random.nextFloat() < 0.7f) {
						entity.m_20124_(Pose.CROUCHING);
						entity.m_20260_(true);
						data.m_128379_("is_crouching", true);
					}
					break;
				case "crouch_end":
					if (data.m_128471_("is_crouching")) {
						entity.m_20124_(Pose.STANDING);
						entity.m_20260_(false);
						data.m_128379_("is_crouching", false);
					}
					break;
			}
		}
	}

	private static void handleMimicGaze(Entity entity, Player player, long gameTime, CompoundTag data,
										 boolean playerCanSeeUs, double distance, int mimicPhase) {
		// Target yaw is atan2(z, x) minus 90 degrees and target pitch is the negated elevation
		// angle, both from the normalised vector between the two m_146892_() points.
		Vec3 v = player.m_146892_().m_82546_(entity.m_146892_()).m_82541_();
		float targetYaw = (float)(Mth.m_14136_(v.f_82481_, v.f_82479_) * (180 / Math.PI)) - 90;
		float targetPitch = (float) -(Mth.m_14136_(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)) * (180 / Math.PI));

		// Gaze jitter
		if (random.nextFloat() < 0.05f) {
			// On 5% of ticks new offsets are drawn, within ±4° yaw and ±2.5° pitch. Otherwise the
			// stored offsets persist, so the gaze drifts in steps rather than shaking every tick.
			data.m_128350_("gaze_offset_yaw", (random.nextFloat() - 0.5f) * 8f);
			data.m_128350_("gaze_offset_pitch", (random.nextFloat() - 0.5f) * 5f);
		}

		targetYaw += data.m_128457_("gaze_offset_yaw");
		targetPitch += data.m_128457_("gaze_offset_pitch");

		// Smooth head tracking (yaw wraps at ±180° via Mth.m_14177_)
		float yawDelta = Mth.m_14177_(targetYaw - entity.m_146908_());
		// Both deltas are wrapped and eased by 10% per tick. The head yaw is computed from
		// m_146908_(), the same value the body turning writes, so the head leads the body by 10%
		// of the remaining difference.
		float pitchDelta = Mth.m_14177_(targetPitch - entity.m_146909_());
		float newHeadYaw = entity.m_146908_() + yawDelta * 0.1f;
		entity.m_146926_(entity.m_146909_() + pitchDelta * 0.1f);
		if (entity instanceof LivingEntity le) le.f_20885_ = newHeadYaw;

		// Stand up again once a stored crouch end time has passed.
		if (data.m_128471_("is_crouching") && data.m_128441_("crouch_end_time") && gameTime > data.m_128454_("crouch_end_time")) {
			// This only acts when a crouch_end_time key exists in the tag and has passed.
			entity.m_20124_(Pose.STANDING);
			entity.m_20260_(false);
			data.m_128379_("is_crouching", false);
		}
	}

	private static void handleVoicePlayback(Entity entity, Player player, long gameTime,
											CompoundTag data, double distance) {
		if (!ModList.get().isLoaded("voicechat")) return;

		// Voice lines only play within 24 blocks of the player.
		if (distance > 24.0) {
			return;
		}

		// The 600–1199 tick threshold is redrawn on every call, so it is not fixed between
		// playbacks.
		boolean cooldownPassed = gameTime - data.m_128454_("last_voice_playback") > (600 + random.nextInt(600));
		boolean notPlaying = !VoiceRecordingProcedure.isPlaying(entity.m_20148_());

		// Once allowed, a line starts on a 0.4% roll per tick, and only for a ServerPlayer target
		// and an ImposterEntity.
		if (cooldownPassed && notPlaying && random.nextFloat() < 0.004f
				&& player instanceof ServerPlayer sp
				&& entity instanceof ImposterEntity imp) {
			VoiceRecordingProcedure.playRecording(imp, sp);
			data.m_128356_("last_voice_playback", gameTime);
		}
	}

	private static void updateMimicPhase(Entity entity, Player player, long gameTime, double distance,
										 boolean playerCanSeeUs, CompoundTag data) {
		int currentPhase = data.m_128451_("mimic_phase");
		int newPhase = currentPhase;

		// Bands are exclusive at the upper edge: 10.0 gives phase 2, 10.1 gives 1, 25.0 gives 1
		// and 25.1 gives 0.
		newPhase = distance > 25 ? 0 : (distance > 10 ? 1 : 2);

		// last_phase_change is written only when the band actually changes.
		if (newPhase != currentPhase) {
			data.m_128405_("mimic_phase", newPhase);
			data.m_128356_("last_phase_change", gameTime);
		}
	}

	/**
	 * Public, so other procedures can call it. It never replaces a held knife, since it returns
	 * first when has_knife is true.
	 */
	public static void handleNaturalItemSwitching(Entity entity, long gameTime, CompoundTag data) {
		if (data.m_128471_("has_knife")) return;

		if (entity instanceof LivingEntity livingEntity) {
			// Everyday items to hold while blending in; the last entry is an empty hand.
			ItemStack[] naturalItems = {
					new ItemStack(Items.f_41905_),
					new ItemStack(Items.f_42329_),
					new ItemStack(Items.f_41837_),
					new ItemStack(Items.f_42594_),
					new ItemStack(Items.f_42410_),
					new ItemStack(Items.f_42406_),
					new ItemStack(Items.f_42422_),
					new ItemStack(Items.f_42423_),
					new ItemStack(Items.f_42398_),
					ItemStack.f_41583_
			};

			// Each of the ten entries, including the empty hand, is chosen with equal 10% chance.
			// The chosen index is stored in current_item_index.
			int newIndex = random.nextInt(naturalItems.length);
			data.m_128405_("current_item_index", newIndex);

			livingEntity.m_21008_(InteractionHand.MAIN_HAND, naturalItems[newIndex].m_41777_());
			data.m_128356_("last_item_switch", gameTime);
		}
	}

	/**
	 * For a unit-length look vector, a dot product above 0.7 means the entity lies within about
	 * 45.6 degrees of the player's view direction. No blocks are checked.
	 */
	private static boolean isPlayerLookingAtEntity(Player player, Entity entity) {
		Vec3 playerLook = player.m_20154_();
		Vec3 toEntity = entity.m_20182_().m_82546_(player.m_20182_()).m_82541_();
		double dot = playerLook.m_82526_(toEntity);
		return dot > 0.7;
	}

	/**
	 * Casts one ray between the two m_146892_() points against block colliders, ignoring fluids. A
	 * MISS means nothing solid lies between them.
	 */
	private static boolean hasLineOfSight(Entity viewer, Entity target) {
		Vec3 viewerPos = viewer.m_146892_();
		Vec3 targetPos = target.m_146892_();

		BlockHitResult result = viewer.m_9236_().m_45547_(
				new ClipContext(viewerPos, targetPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer)
		);

		return result.m_6662_() == HitResult.Type.MISS;
	}

}

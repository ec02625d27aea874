package net.mcreator.imposter.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import net.mcreator.imposter.configuration.ConfigConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ImposterSummonProcedure {

	private static final Random random = new Random();
	/**
	 * One timer per level. Levels share one game time, so a shared timer reset by the first level
	 * would keep every later one from ever passing the interval.
	 */
	private static final Map<ResourceKey<Level>, Long> lastSpawnCheck = new HashMap<>();
	private static boolean configLoaded = false;

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		// Reset spawn check when players log in to prevent immediate spawning
		lastSpawnCheck.put(event.getEntity().m_9236_().m_46472_(), event.getEntity().m_9236_().m_46467_());
	}

	@SubscribeEvent
	public static void onWorldTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (event.level instanceof ServerLevel) {
			checkAndSpawnImposters((ServerLevel) event.level);
		}
	}

	private static void checkAndSpawnImposters(ServerLevel world) {
		// Wait for config to be loaded before doing anything
		if (!isConfigLoaded()) {
			return;
		}

		// Check if spawning is enabled
		if (!getConfigValueSafe(() -> ConfigConfiguration.ENABLE_SPAWNING.get(), true)) {
			return;
		}

		// Check spawn interval timing
		long currentTime = world.m_46467_();
		int spawnInterval = getConfigValueSafe(() -> ConfigConfiguration.SPAWN_CHECK_INTERVAL.get(), 600);
		// With the default of 600, 600 units of world.m_46467_() must pass between checks.
		if (currentTime - lastSpawnCheck.getOrDefault(world.m_46472_(), 0L) < spawnInterval) {
			return;
		}
		// The timer resets even when no spawn follows, so a failed check still waits a full
		// interval.
		lastSpawnCheck.put(world.m_46472_(), currentTime);

		// CRITICAL: Check max imposters BEFORE attempting any spawns
		int maxImposters = getConfigValueSafe(() -> ConfigConfiguration.MAX_IMPOSTERS.get(), 1);
		// Every imposter in this level counts toward the cap, wherever it is. With the default cap
		// of 1, a single existing imposter blocks all spawning.
		List<? extends ImposterEntity> existingImposters = world.m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true);

		// If we're already at max capacity, don't even try to spawn
		if (existingImposters.size() >= maxImposters) {
			return;
		}

		// Get all players and give each a random chance to get a spawn
		List<Player> players = new ArrayList<>(world.m_6907_());

		for (Player player : players) {
			// Check spawn chance for each player
			int spawnRate = getConfigValueSafe(() -> ConfigConfiguration.SPAWN_RATE.get(), 50);

			// SPAWN_RATE is out of 1000. The default 50 gives each eligible player a 5% chance per
			// check, rolled again for each player in list order.
			if (random.nextInt(1000) < spawnRate && !player.m_7500_() && !player.m_5833_() && player.m_6084_()) {

				// Attempt to spawn imposter near this player
				attemptSpawnImposter(world, player);
				// At most one spawn attempt per check, even if that attempt finds no position.
				break; // Only try one player per tick
			}
		}
	}

	/**
	 * Returns the default both before the config is ready and when reading throws.
	 */
	private static <T> T getConfigValueSafe(Supplier<T> configGetter, T defaultValue) {
		try {
			if (!isConfigLoaded()) {
				return defaultValue;
			}
			return configGetter.get();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Probes ENABLE_SPAWNING only. Any exception there is treated as "not loaded".
	 */
	private static boolean isConfigLoaded() {
		try {
			// Try to access a config value to see if config is loaded
			ConfigConfiguration.ENABLE_SPAWNING.get();
			return true;
		} catch (IllegalStateException e) {
			// Config not loaded yet
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	private static void attemptSpawnImposter(ServerLevel world, Player player) {
		int minDistance = getConfigValueSafe(() -> ConfigConfiguration.MIN_SPAWN_DISTANCE.get(), 16);
		int maxDistance = getConfigValueSafe(() -> ConfigConfiguration.MAX_SPAWN_DISTANCE.get(), 32);

		// Find a valid spawn position around the player
		BlockPos spawnPos = findSpawnPosition(world, player, minDistance, maxDistance);

		if (spawnPos != null) {
			spawnImposterAtPosition(world, player, spawnPos);
		}
	}

	/**
	 * Makes up to 20 random tries and returns null if all fail.
	 */
	private static BlockPos findSpawnPosition(LevelAccessor world, Player player, int minDistance, int maxDistance) {
		BlockPos playerPos = player.m_20183_();

		// Try multiple times to find a valid position
		for (int attempt = 0; attempt < 20; attempt++) {
			// Generate random angle and distance
			double angle = random.nextDouble() * 2 * Math.PI;
			// Ranges over [min, max). With 16 and 32, that is 16 up to just under 32 blocks. The
			// int casts below truncate toward zero.
			double distance = minDistance + random.nextDouble() * (maxDistance - minDistance);

			// Calculate potential spawn position
			int spawnX = playerPos.m_123341_() + (int) (Math.cos(angle) * distance);
			int spawnZ = playerPos.m_123343_() + (int) (Math.sin(angle) * distance);

			// Find valid spawn location (cave or surface)
			BlockPos spawnPos = findValidSpawnLocation(world, new BlockPos(spawnX, playerPos.m_123342_(), spawnZ));

			if (spawnPos != null && isPositionValid(world, player, spawnPos)) {
				return spawnPos;
			}
		}

		return null;
	}

	private static BlockPos findValidSpawnLocation(LevelAccessor world, BlockPos centerPos) {
		// Check if we're in a cave (no sky access)
		boolean isPlayerInCave = isPlayerInCave(world, centerPos);

		if (isPlayerInCave) {
			// If player is in cave, spawn in cave systems
			return findCaveSpawnPosition(world, centerPos);
		} else {
			// If player is on surface, spawn on the surface
			return findSurfaceSpawnPosition(world, centerPos);
		}
	}

	private static boolean isPlayerInCave(LevelAccessor world, BlockPos pos) {
		// Check if there's no direct sky access
		if (world.m_45527_(pos)) {
			return false; // Has sky access, not in cave
		}

		// Additional cave detection - look for solid blocks in surrounding area
		int solidBlocksAround = 0;
		// Checks 7×5×7 = 245 positions; more than 20 non-air ones counts as a cave.
		for (int x = -3; x <= 3; x++) {
			for (int y = -2; y <= 2; y++) {
				for (int z = -3; z <= 3; z++) {
					BlockPos checkPos = pos.m_7918_(x, y, z);
					if (!world.m_46859_(checkPos)) {
						solidBlocksAround++;
					}
				}
			}
		}

		// If many solid blocks around and no sky access, likely in cave
		return solidBlocksAround > 20;
	}

	private static BlockPos findCaveSpawnPosition(LevelAccessor world, BlockPos centerPos) {
		// In caves, look for spawn positions in walls
		for (int y = centerPos.m_123342_() - 10; y <= centerPos.m_123342_() + 10; y++) {
			for (int x = centerPos.m_123341_() - 15; x <= centerPos.m_123341_() + 15; x++) {
				for (int z = centerPos.m_123343_() - 15; z <= centerPos.m_123343_() + 15; z++) {
					BlockPos checkPos = new BlockPos(x, y, z);

					if (isValidCaveWall(world, checkPos)) {
						return checkPos;
					}
				}
			}
		}

		// Fallback to general dark position
		return findDarkSpawnPosition(world, centerPos);
	}

	/**
	 * The position itself must be non-air. The imposter is meant to spawn inside the block, and
	 * setupImposter later clears it.
	 */
	private static boolean isValidCaveWall(LevelAccessor world, BlockPos pos) {
		// Imposter can spawn inside walls - caves, dirt, stone, etc.
		boolean isSolid = !world.m_46859_(pos);
		boolean hasAirNearby = false;

		// Check if there's air nearby (indicating we're near a cave opening)
		for (int x = -1; x <= 1; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= 1; z++) {
					if (x == 0 && y == 0 && z == 0)
						continue;
					BlockPos neighbor = pos.m_7918_(x, y, z);
					if (world.m_46859_(neighbor)) {
						hasAirNearby = true;
						break;
					}
				}
			}
		}

		return isSolid && hasAirNearby;
	}

	private static BlockPos findSurfaceSpawnPosition(LevelAccessor world, BlockPos centerPos) {
		// On surface, take the first column with a free spot on solid ground
		for (int x = centerPos.m_123341_() - 10; x <= centerPos.m_123341_() + 10; x++) {
			for (int z = centerPos.m_123343_() - 10; z <= centerPos.m_123343_() + 10; z++) {
				BlockPos surfacePos = findSurfaceHeight(world, new BlockPos(x, 0, z));

				if (surfacePos != null && isValidSurfaceSpawn(world, surfacePos)) {
					return surfacePos;
				}
			}
		}

		return null;
	}

	private static BlockPos findSurfaceHeight(LevelAccessor world, BlockPos pos) {
		// Find the surface at this X,Z coordinate
		for (int y = world.m_151558_(); y >= world.m_141937_(); y--) {
			BlockPos checkPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
			if (!world.m_46859_(checkPos) && world.m_8055_(checkPos).m_280296_()) {
				return checkPos.m_7494_(); // Return position above solid block
			}
		}
		return null;
	}

	private static BlockPos findDarkSpawnPosition(LevelAccessor world, BlockPos centerPos) {
		// General dark position finding method (fallback)
		for (int attempt = 0; attempt < 30; attempt++) {
			// The offsets span -15..15 and -10..10 (y), matching the box of findCaveSpawnPosition.
			int x = centerPos.m_123341_() + random.nextInt(31) - 15;
			int z = centerPos.m_123343_() + random.nextInt(31) - 15;
			int y = centerPos.m_123342_() + random.nextInt(21) - 10;

			BlockPos checkPos = new BlockPos(x, y, z);

			// The player is null here, so line of sight is not checked on this fallback path.
			if (isPositionDark(world, checkPos) && isPositionValid(world, null, checkPos)) {
				return checkPos;
			}
		}

		return null;
	}

	private static boolean isValidSurfaceSpawn(LevelAccessor world, BlockPos pos) {
		// Check if position is on solid ground with air above
		if (world.m_46859_(pos.m_7495_())) {
			return false; // Need solid ground below
		}

		if (!world.m_46859_(pos) || !world.m_46859_(pos.m_7494_())) {
			return false; // Need air at spawn position and above
		}

		return true;
	}

	private static boolean isPositionDark(LevelAccessor world, BlockPos pos) {
		int lightLevel = world.m_46803_(pos);
		return lightLevel < 8; // Spawn in very dark areas only
	}

	private static boolean isPositionValid(LevelAccessor world, Player player, BlockPos pos) {
		// Check if position is within world bounds
		if (pos.m_123342_() < world.m_141937_() || pos.m_123342_() > world.m_151558_()) {
			return false;
		}

		// Only check line of sight if player is provided (for direct spawn calls)
		if (player != null && canPlayerSeePosition(player, pos)) {
			return false;
		}

		// Check if there are other imposters nearby
		AABB area = new AABB(pos).m_82400_(16); // Radius to prevent clustering
		List<ImposterEntity> nearbyImposters = world.m_45976_(ImposterEntity.class, area);

		if (!nearbyImposters.isEmpty()) {
			return false;
		}

		return true;
	}

	private static boolean canPlayerSeePosition(Player player, BlockPos pos) {
		Vec3 playerEyes = player.m_146892_();
		// Aims at the top centre of the block, where the mob's body would be, rather than its
		// corner.
		Vec3 targetPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);

		// Check for blocks between player and position
		return player.m_9236_().m_45547_(new ClipContext(
				playerEyes,
				targetPos,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				player)).m_6662_() == HitResult.Type.MISS;
	}

	private static void spawnImposterAtPosition(ServerLevel world, Player player, BlockPos spawnPos) {
		// Every failure is caught and logged here, so no exception escapes the tick handler.
		try {
			ImposterEntity imposter = ImposterModEntities.IMPOSTER.get().m_262496_(
					world,
					spawnPos,
					MobSpawnType.NATURAL);

			if (imposter != null) {
				// Setup the imposter
				setupImposter(imposter, player);

				// Play spawn effects
				playSpawnEffects(world, spawnPos);

				// Count imposters for the log message
				int currentImposters = world.m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).size();

				int maxImposters = getConfigValueSafe(() -> ConfigConfiguration.MAX_IMPOSTERS.get(), 1);

				System.out.println("\ud83c\udfad [IMPOSTER SPAWNED] Imposter spawned at " +
						spawnPos.m_123341_() + ", " + spawnPos.m_123342_() + ", " + spawnPos.m_123343_() +
						" for player " + player.m_5446_().getString() +
						" | Location: " + (isPlayerInCave(world, spawnPos) ? "CAVE" : "SURFACE") +
						" | Imposters: " + currentImposters + "/" + maxImposters);
			} else {
				System.out.println("\u274c [IMPOSTER FAILED] Failed to spawn imposter at " + spawnPos);
			}
		} catch (Exception e) {
			System.err.println("\u274c [IMPOSTER ERROR] Failed to spawn imposter: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private static void setupImposter(ImposterEntity imposter, Player player) {
		imposter.m_6710_(player);

		// Set the player UUID for proper disguise system
		imposter.setPlayerUuid(player.m_20148_());

		imposter.m_6593_(player.m_5446_());

		imposter.m_20340_(false);

		// Force the imposter to clear any blocks it spawns in
		if (!imposter.m_9236_().m_46859_(imposter.m_20183_())) {
			// If spawning in a block, try to clear it
			clearSpawnSpace(imposter.m_9236_(), imposter.m_20183_());
			System.out.println("\u26cf\ufe0f [IMPOSTER MINING] Cleared spawn space in wall at " + imposter.m_20183_());
		}
	}

	/**
	 * Clears 8 blocks extending in +x, +y and +z from pos, skipping any that fail isSafeToBreak.
	 */
	private static void clearSpawnSpace(LevelAccessor world, BlockPos pos) {
		// Clear the 2x2x2 space the imposter spawned in
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 2; y++) {
				for (int z = 0; z < 2; z++) {
					BlockPos clearPos = pos.m_7918_(x, y, z);
					if (!world.m_46859_(clearPos) && isSafeToBreak(world, clearPos)) {
						world.m_46961_(clearPos, false); // Break block without drops
					}
				}
			}
		}
	}

	private static boolean isSafeToBreak(LevelAccessor world, BlockPos pos) {
		// Don't break blocks in the protected tag
		if (world.m_8055_(pos).m_204336_(BlockTags.f_144287_)) {
			return false;
		}

		// Don't break this specific block type
		if (world.m_8055_(pos).m_60713_(Blocks.f_50752_)) {
			return false;
		}

		// Skip unbreakable blocks (negative destroy speed)
		return world.m_8055_(pos).m_60800_(world, pos) >= 0;
	}

	private static void playSpawnEffects(LevelAccessor world, BlockPos pos) {
		// Play spawn sound
		world.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.HOSTILE, 0.5f, 0.8f + random.nextFloat() * 0.4f);

		// Create spawn particles, sent from the server to the players nearby
		if (world instanceof ServerLevel server) {
			for (int i = 0; i < 20; i++) {
				server.m_8767_(ParticleTypes.f_123762_,
						pos.m_123341_() + 0.5 + (random.nextDouble() - 0.5) * 2,
						pos.m_123342_() + 1 + random.nextDouble(),
						pos.m_123343_() + 0.5 + (random.nextDouble() - 0.5) * 2,
						0, 0, 0.1, 0, 1);
			}
		}
	}

	// Debugging method to force a spawn for testing
	public static void forceSpawnImposter(ServerLevel world, Player player) {
		// Check config is loaded first
		if (!isConfigLoaded()) {
			System.out.println("\u274c [IMPOSTER FORCE FAIL] Config not loaded yet");
			return;
		}

		// Check max imposters limit before forcing spawn
		int minDistance = getConfigValueSafe(() -> ConfigConfiguration.MIN_SPAWN_DISTANCE.get(), 16);
		int maxDistance = getConfigValueSafe(() -> ConfigConfiguration.MAX_SPAWN_DISTANCE.get(), 32);
		int maxImposters = getConfigValueSafe(() -> ConfigConfiguration.MAX_IMPOSTERS.get(), 1);

		List<? extends ImposterEntity> existingImposters = world.m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true);

		if (existingImposters.size() >= maxImposters) {
			System.out.println("\u274c [IMPOSTER FORCE FAIL] Max imposters limit reached: " +
					existingImposters.size() + "/" + maxImposters);
			return;
		}

		BlockPos spawnPos = findSpawnPosition(world, player, minDistance, maxDistance);

		if (spawnPos != null) {
			spawnImposterAtPosition(world, player, spawnPos);
			// Printed after any spawn attempt, even one that logged a failure.
			System.out.println("\ud83c\udfad [IMPOSTER FORCE SPAWN] Forced imposter spawn for " + player.m_5446_().getString());
		} else {
			System.out.println(
					"\u274c [IMPOSTER FORCE FAIL] Could not find valid spawn position for " + player.m_5446_().getString());
		}
	}

}

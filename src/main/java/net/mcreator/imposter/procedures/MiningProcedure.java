package net.mcreator.imposter.procedures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;
import java.util.function.Supplier;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Active digging procedure for imposter entity - breaks blocks to reach the target player.
 * Only works when gamerule mobGriefing is enabled.
 */
public class MiningProcedure {

    // Helper method to safely get config values with fallbacks
    private static <T> T getConfigValueSafe(Supplier<T> configGetter, T defaultValue) {
        // This falls back to the default both when the config cannot be read yet and when the
        // getter throws, so callers never see an exception from configuration.
        try {
            if (!isConfigLoaded()) {
                return defaultValue;
            }
            return configGetter.get();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // Helper method to check if config is loaded
    private static boolean isConfigLoaded() {
        // Readability is probed through IMPOSTER_ACTIVE_DIGGING_ENABLED alone, and any exception
        // from it counts as not loaded.
        try {
            ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get();
            return true;
        } catch (IllegalStateException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A single shared instance, used only for particle velocities and sound pitch.
     */
    private static final Random random = new Random();

    /**
     * Main mining procedure - starts or continues active digging behavior
     */
    public static void execute(Entity entity, Player player, LevelAccessor world,
                               long currentTime, double distanceToTarget, CompoundTag data) {

        // Early return if mining is disabled in config
        if (!getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get(), true)) {
            return;
        }

        // Early return if too far from target (safety measure)
        if (distanceToTarget > getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_MAX_MINING_DISTANCE.get(), 30)) {
            // Returning here leaves is_mining and every stored timer untouched, so continueMining
            // resumes the old session when the target is back in range. mining_start_time keeps
            // its old value, so the 600-tick limit in shouldStopMining may already be exceeded by
            // then.
            return;
        }

        // Start mining if not already doing so
        if (!data.m_128471_("is_mining")) {
            startMining(entity, world, currentTime, data, player);
        } else {
            continueMining(entity, world, currentTime, data, player);
        }
    }

    /**
     * Initialize mining state and equip knife
     */
    private static void startMining(Entity entity, LevelAccessor world, long currentTime,
                                    CompoundTag data, Player player) {
        data.m_128379_("is_mining", true);
        data.m_128356_("last_block_break", currentTime);
        data.m_128356_("mining_start_time", currentTime);
        data.m_128356_("last_path_check", currentTime);
        data.m_128356_("last_tunnel_direction_check", currentTime);

        // Store the player's position as the mining target
        data.m_128405_("target_player_x", player.m_20183_().m_123341_());
        data.m_128405_("target_player_y", player.m_20183_().m_123342_());
        data.m_128405_("target_player_z", player.m_20183_().m_123343_());

        // Determine mining direction based on player's position relative to entity
        double yDiff = player.m_20186_() - entity.m_20186_();
        // A height difference of exactly 3 counts as horizontal, and 4 above gives UP. This
        // threshold must match the one in updateMiningDirection, or the periodic recheck would
        // switch the mode back.
        if (Math.abs(yDiff) > 3) {
            data.m_128359_("mining_direction", yDiff > 0 ? "UP" : "DOWN");
        } else {
            data.m_128359_("mining_direction", "HORIZONTAL");
        }

        // Equip knife to show mining behavior
        if (entity instanceof LivingEntity livingEntity) {
            // Only switch to knife if we don't already have one equipped
            if (!data.m_128471_("has_knife")) {
                // The item is given here only when has_knife is unset. The staircase handlers and
                // the direct horizontal branch set it again before each break, regardless of
                // has_knife.
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
            }
        }
    }

    /**
     * Continue mining behavior - handles the actual block breaking
     */
    private static void continueMining(Entity entity, LevelAccessor world, long currentTime,
                                       CompoundTag data, Player player) {
        // Check gamerule if we have a Level
        if (world instanceof Level level) {
            boolean mobGriefing = level.m_46469_().m_46207_(GameRules.f_46132_);
            if (!mobGriefing) {
                stopMining(entity, data);
                return;
            }
        }

        // Check if we should stop mining
        if (shouldStopMining(entity, player, world, data)) {
            stopMining(entity, data);
            return;
        }

        // Get mining speed from config
        double miningSpeedMultiplier = getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_MINING_SPEED_MULTIPLIER.get(), 1.0);
        // The interval is 8 ticks divided by the configured multiplier, then truncated. A
        // multiplier of 1.0 gives 8, 2.0 gives 4 and 0.3 gives 26. A multiplier of 0 makes the
        // double division infinite, and the int cast then yields Integer.MAX_VALUE, so no block is
        // ever broken. A negative multiplier gives a negative interval, which the floor of 2 below
        // replaces.
        int breakIntervalTicks = (int)(8 / miningSpeedMultiplier);

        // Check if we need to recalculate the mining direction (every 3 seconds)
        if (currentTime - data.m_128454_("last_tunnel_direction_check") > 60) {
            updateMiningDirection(entity, player, data);
            data.m_128356_("last_tunnel_direction_check", currentTime);
        }

        // An empty or unknown mining_direction falls through to the horizontal branch below.
        String miningDirection = data.m_128461_("mining_direction");

        // Mine based on direction mode
        if (currentTime - data.m_128454_("last_block_break") > Math.max(breakIntervalTicks, 2)) {
            BlockPos entityPos = entity.m_20183_();
            BlockPos targetPlayerPos = new BlockPos(
                    data.m_128451_("target_player_x"),
                    data.m_128451_("target_player_y"),
                    data.m_128451_("target_player_z")
            );

            if ("UP".equals(miningDirection)) {
                // Staircase upward mining
                handleUpwardStaircaseMining(entity, world, entityPos, targetPlayerPos, currentTime, data);
            } else if ("DOWN".equals(miningDirection)) {
                // Staircase downward mining
                handleDownwardStaircaseMining(entity, world, entityPos, targetPlayerPos, currentTime, data);
            } else {
                // Handle horizontal mining with direct paths
                handleHorizontalMining(entity, world, entityPos, targetPlayerPos, currentTime, data);
            }
        }
    }

    /**
     * Handle staircase mining toward a player above
     */
    private static void handleUpwardStaircaseMining(Entity entity, LevelAccessor world,
                                                    BlockPos entityPos, BlockPos targetPos, long currentTime, CompoundTag data) {

        // Calculate the vertical distance gap
        double verticalDiff = targetPos.m_123342_() - entityPos.m_123342_();

        // If player is within 2 blocks vertically (same height or higher), just go for horizontal
        if (verticalDiff <= 2) {
            data.m_128359_("mining_direction", "HORIZONTAL");
            return;
        }

        Direction directionToPlayer = getDirectionToTarget(entityPos, targetPos);

        // Mine a staircase pattern - forward and up
        BlockPos step1_floor = entityPos.m_121945_(directionToPlayer).m_7494_();
        BlockPos step1_body = step1_floor.m_7494_();
        BlockPos step1_head = step1_floor.m_6630_(2);

        boolean mined = false;

        // Try to mine blocks in order: floor, body, head
        if (!world.m_46859_(step1_floor) && isSafeToBreak(entity, world, step1_floor)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_floor);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        } else if (!world.m_46859_(step1_body) && isSafeToBreak(entity, world, step1_body)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_body);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        } else if (!world.m_46859_(step1_head) && isSafeToBreak(entity, world, step1_head)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_head);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        }

        // Move to the mined location if we can
        if (!mined && world.m_46859_(step1_floor) && world.m_46859_(step1_body) && world.m_46859_(step1_head)) {
            if (entity instanceof Mob mob) {
                mob.m_21573_().m_26519_(step1_floor.m_123341_() + 0.5, step1_floor.m_123342_(), step1_floor.m_123343_() + 0.5, 0.8);
                // Jump to help reach the higher position
                if (entity.m_20096_()) {
                    // The upward velocity of 0.42 is applied only while m_20096_ holds, and the
                    // horizontal components are kept.
                    entity.m_20334_(entity.m_20184_().f_82479_, 0.42, entity.m_20184_().f_82481_);
                }
            }
        }
    }

    /**
     * Handle mining toward a player below
     */
    private static void handleDownwardStaircaseMining(Entity entity, LevelAccessor world,
                                                      BlockPos entityPos, BlockPos targetPos, long currentTime, CompoundTag data) {

        // Calculate the vertical distance gap
        double verticalDiff = entityPos.m_123342_() - targetPos.m_123342_();

        // If player is within 2 blocks vertically (same height or lower), just go for horizontal
        if (verticalDiff <= 2) {
            data.m_128359_("mining_direction", "HORIZONTAL");
            return;
        }

        // If we're close to the bottom of the world, stop mining
        if (entityPos.m_123342_() < world.m_141937_() + 5) {
            stopMining(entity, data);
            return;
        }

        Direction directionToPlayer = getDirectionToTarget(entityPos, targetPos);

        // Mine a staircase pattern - forward and down
        BlockPos step1_floor = entityPos.m_121945_(directionToPlayer).m_7495_();
        BlockPos step1_body = step1_floor.m_7494_();
        BlockPos step1_head = step1_floor.m_6630_(2);

        boolean mined = false;

        // Try to mine blocks in order: head, body, floor
        if (!world.m_46859_(step1_head) && isSafeToBreak(entity, world, step1_head)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_head);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        } else if (!world.m_46859_(step1_body) && isSafeToBreak(entity, world, step1_body)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_body);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        } else if (!world.m_46859_(step1_floor) && isSafeToBreak(entity, world, step1_floor)) {
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, step1_floor);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);
            mined = true;
        }

        // Move to the mined location if we can
        if (!mined && world.m_46859_(step1_floor) && world.m_46859_(step1_body) && world.m_46859_(step1_head)) {
            if (entity instanceof Mob mob) {
                // The move target is the body position, at speed 0.6 rather than the 0.8 used
                // going up. The -0.2 vertical velocity is set whether or not m_20096_ holds.
                mob.m_21573_().m_26519_(step1_body.m_123341_() + 0.5, step1_body.m_123342_(), step1_body.m_123343_() + 0.5, 0.6);
                // Slight downward movement to help with pathfinding
                entity.m_20334_(entity.m_20184_().f_82479_, -0.2, entity.m_20184_().f_82481_);
            }
        }
    }

    /**
     * Handle horizontal mining when player is at similar Y level
     */
    private static void handleHorizontalMining(Entity entity, LevelAccessor world,
                                               BlockPos entityPos, BlockPos targetPos, long currentTime, CompoundTag data) {

        // Look for a clear path to the player by checking blocks in a straight line
        BlockPos blockToMine = findDirectPathBlock(entity, entityPos, targetPos, world, data);

        if (blockToMine != null && isSafeToBreak(entity, world, blockToMine) && !world.m_46859_(blockToMine)) {
            // Equip knife and mine the path block
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42427_));
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, blockToMine);
            data.m_128356_("last_block_break", currentTime);
            data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);

            // Attempt to move toward the player's position
            if (entity instanceof Mob mob) {
                // After each break the entity heads for the stored target at speed 1.2, not for
                // the broken block.
                mob.m_21573_().m_26519_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_(), 1.2);
            }
        } else {
            // Find another direction to mine toward the player
            BlockPos alternativeBlock = findAlternativeMiningBlock(entity, entityPos, targetPos, world, data);
            // When neither search finds a block, the session ends instead of waiting for the next
            // interval.
            if (alternativeBlock != null && isSafeToBreak(entity, world, alternativeBlock) && !world.m_46859_(alternativeBlock)) {
                // Mine the alternative path
                if (entity instanceof LivingEntity livingEntity) {
                    livingEntity.m_6674_(InteractionHand.MAIN_HAND);
                }
                breakBlock(entity, world, alternativeBlock);
                data.m_128356_("last_block_break", currentTime);
                data.m_128405_("blocks_mined", data.m_128451_("blocks_mined") + 1);

                // Attempt to move toward the player's position
                if (entity instanceof Mob mob) {
                    mob.m_21573_().m_26519_(targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_(), 1.2);
                }
            } else {
                // No mineable block found toward the player
                stopMining(entity, data);
            }
        }
    }

    /**
     * Update the mining direction based on player's position
     */
    private static void updateMiningDirection(Entity entity, Player player, CompoundTag data) {
        double yDiff = player.m_20186_() - entity.m_20186_();
        String currentDirection = data.m_128461_("mining_direction");

        String newDirection;
        if (Math.abs(yDiff) > 3) {
            newDirection = yDiff > 0 ? "UP" : "DOWN";
        } else {
            newDirection = "HORIZONTAL";
        }

        // Update direction if changed
        if (!newDirection.equals(currentDirection)) {
            // The target coordinates are refreshed together with the mode, and only when the mode
            // changes.
            data.m_128359_("mining_direction", newDirection);
            data.m_128405_("target_player_x", player.m_20183_().m_123341_());
            data.m_128405_("target_player_y", player.m_20183_().m_123342_());
            data.m_128405_("target_player_z", player.m_20183_().m_123343_());
        }
    }

    /**
     * Get the primary direction toward the target
     */
    private static Direction getDirectionToTarget(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();

        // Ties between |dx| and |dz| go to the Z axis, and equal positions give NORTH. For
        // example, dx = 3 and dz = -3 returns NORTH.
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Find a path block for horizontal mining - checks for obstructions in a straight line with more lenient detection
     */
    private static BlockPos findDirectPathBlock(Entity entity, BlockPos entityPos, BlockPos playerPos, LevelAccessor world, CompoundTag data) {
        // Get direction toward player
        int diffX = playerPos.m_123341_() - entityPos.m_123341_();
        int diffZ = playerPos.m_123343_() - entityPos.m_123343_();

        // Normalize direction
        int dirX = Integer.compare(diffX, 0);
        int dirZ = Integer.compare(diffZ, 0);

        // Look ahead 1-4 blocks in the direct line to player
        for (int i = 1; i <= 4; i++) {
            BlockPos checkPos = entityPos.m_7918_(dirX * i, 0, dirZ * i);

            // Check if block is mineable and blocking path
            if (isGoodMiningTarget(world, checkPos, entity) && !world.m_46859_(checkPos)) {
                return checkPos;
            }

            // Also check one block up - in case we need to clear head space
            BlockPos upperCheckPos = checkPos.m_7494_();
            if (isGoodMiningTarget(world, upperCheckPos, entity) && !world.m_46859_(upperCheckPos)) {
                return upperCheckPos;
            }
        }

        // Fallback: try raycasting in the direction of the player
        Vec3 startVec = new Vec3(entityPos.m_123341_() + 0.5, entityPos.m_123342_() + 1.0, entityPos.m_123343_() + 0.5);
        Vec3 endVec = new Vec3(playerPos.m_123341_() + 0.5, playerPos.m_123342_() + 1.0, playerPos.m_123343_() + 0.5);

        BlockHitResult hitResult = world.m_45547_(new ClipContext(
                startVec, endVec,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));

        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos hitPos = hitResult.m_82425_();
            if (isGoodMiningTarget(world, hitPos, entity) && !world.m_46859_(hitPos)) {
                return hitPos;
            }
        }

        // Look for any blocking blocks in a small area around the entity, prioritizing those in the player direction
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue; // Skip self

                    BlockPos checkPos = entityPos.m_7918_(x, y, z);

                    // Check if this block is generally in the direction of the player
                    if (isTowardsPlayer(entityPos, checkPos, playerPos) &&
                            isGoodMiningTarget(world, checkPos, entity) &&
                            !world.m_46859_(checkPos)) {
                        return checkPos;
                    }
                }
            }
        }

        // Look for any obstructing block, even if not directly toward player
        BlockPos closestBlockingBlock = findClosestObstructingBlock(entity, entityPos, world);
        if (closestBlockingBlock != null) {
            return closestBlockingBlock;
        }

        return null;
    }

    /**
     * Check if a block is generally toward the player from entity position
     */
    private static boolean isTowardsPlayer(BlockPos from, BlockPos block, BlockPos target) {
        double blockDx = block.m_123341_() - from.m_123341_();
        double blockDz = block.m_123343_() - from.m_123343_();
        double blockDy = block.m_123342_() - from.m_123342_();
        double targetDx = target.m_123341_() - from.m_123341_();
        double targetDz = target.m_123343_() - from.m_123343_();
        double targetDy = target.m_123342_() - from.m_123342_();

        // Take a target at (5, 4, 0) relative to the origin. A block at (1, -1, 0) has a
        // horizontal product of 5, but its vertical product is -4 with a height gap of 4, so it is
        // rejected; a block at (1, 0, 0) is accepted. A block with no horizontal offset, or a
        // target straight above or below, always gives a horizontal product of 0 and is never
        // accepted.
        double dotProductHorizontal = blockDx * targetDx + blockDz * targetDz;
        double dotProductVertical = blockDy * targetDy;

        // The block must lie ahead horizontally, and must not point vertically away
        // from the player unless the height difference is at most 2 blocks
        return dotProductHorizontal > 0 && (dotProductVertical >= 0 || Math.abs(targetDy) <= 2);
    }

    /**
     * Find the closest block that's obstructing movement near the entity
     */
    private static BlockPos findClosestObstructingBlock(Entity entity, BlockPos entityPos, LevelAccessor world) {
        // This scans 5 by 4 by 5 positions, including the entity's own block. Only blocks whose
        // box intersects the entity's current box qualify, so a block further ahead in the way is
        // not returned.
        ArrayList<BlockPos> candidateBlocks = new ArrayList<>();

        // Check blocks in the immediate area
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos checkPos = entityPos.m_7918_(x, y, z);

                    // Check if this block is a good mining target
                    if (!world.m_46859_(checkPos) && isGoodMiningTarget(world, checkPos, entity)) {
                        // Check if it's physically blocking movement
                        if (isBlockObstructingMovement(entity, checkPos, world)) {
                            candidateBlocks.add(checkPos);
                        }
                    }
                }
            }
        }

        // Sort blocks by distance to find the closest one
        if (!candidateBlocks.isEmpty()) {
            // ArrayList.sort is stable, so among equally distant blocks the first one found in
            // loop order is returned.
            candidateBlocks.sort(Comparator.comparingDouble(pos ->
                    pos.m_123331_(entityPos)));
            return candidateBlocks.get(0);
        }

        return null;
    }

    /**
     * Check if a block is physically obstructing movement
     */
    private static boolean isBlockObstructingMovement(Entity entity, BlockPos pos, LevelAccessor world) {
        BlockState state = world.m_8055_(pos);

        // Fast path for air and other non-obstructing blocks
        if (state.m_60812_(world, pos).m_83281_()) {
            return false;
        }

        // For more complex blocks, do a check against the entity's hitbox
        AABB entityAABB = entity.m_20191_();
        AABB blockAABB = state.m_60812_(world, pos).m_83215_().m_82338_(pos);

        return entityAABB.m_82381_(blockAABB);
    }

    /**
     * Find an alternative block to mine when direct path is blocked
     */
    private static BlockPos findAlternativeMiningBlock(Entity entity, BlockPos start, BlockPos target, LevelAccessor world, CompoundTag data) {
        // The search covers 7 by 6 by 7 positions minus the centre, 293 in all. Positions within
        // one block on every axis skip the reach check; all others must lie within 5.0 of the
        // entity.
        ArrayList<BlockPos> possibleBlocks = new ArrayList<>();

        // Check a relatively wide area around the entity
        for (int x = -3; x <= 3; x++) {
            for (int y = -2; y <= 3; y++) {
                for (int z = -3; z <= 3; z++) {
                    if (Math.abs(x) + Math.abs(y) + Math.abs(z) == 0) continue; // Skip self

                    BlockPos checkPos = start.m_7918_(x, y, z);

                    // Blocks more than 1 block away on any axis must be within reach of the entity
                    if ((Math.abs(x) > 1 || Math.abs(y) > 1 || Math.abs(z) > 1) &&
                            !isBlockAccessible(entity, checkPos, world)) {
                        continue;
                    }

                    // Only take blocks that are in the general direction of the player
                    if (isTowardsPlayer(start, checkPos, target) &&
                            isGoodMiningTarget(world, checkPos, entity) &&
                            !world.m_46859_(checkPos)) {
                        possibleBlocks.add(checkPos);
                    }
                }
            }
        }

        // If we found any good blocks, pick the closest one to the player
        if (!possibleBlocks.isEmpty()) {
            // Candidates are ranked by distance to the target, not to the entity. A block farther
            // from the entity but nearer the player wins over an adjacent one.
            possibleBlocks.sort(Comparator.comparingDouble(pos ->
                    pos.m_123331_(target)));
            return possibleBlocks.get(0);
        }

        // If we didn't find any blocks toward the player, try to find any obstructing blocks
        BlockPos obstructingBlock = findClosestObstructingBlock(entity, start, world);
        if (obstructingBlock != null) {
            return obstructingBlock;
        }

        return null;
    }

    /**
     * Stop mining behavior and return to normal
     */
    private static void stopMining(Entity entity, CompoundTag data) {
        // Only session fields are reset. last_block_break, last_tunnel_direction_check, the target
        // coordinates and the chase counters keep their values. The empty mining_direction is
        // replaced by startMining on the next call, since is_mining is now false.
        data.m_128379_("is_mining", false);
        data.m_128356_("mining_start_time", 0L);
        data.m_128356_("last_path_check", 0L);
        data.m_128405_("blocks_mined", 0);
        data.m_128359_("mining_direction", "");

        // Restore melee weapon if we don't have a knife
        if (entity instanceof LivingEntity livingEntity && !data.m_128471_("has_knife")) {
            // Trigger weapon switch based on current conditions
            AIProcedure.handleNaturalItemSwitching(entity, entity.m_9236_().m_46467_(), data);
        }
    }

    /**
     * Determine when to stop mining and return to normal
     */
    private static boolean shouldStopMining(Entity entity, Player player, LevelAccessor world, CompoundTag data) {
        // Checks run cheapest first: a distance test, then one ray, then at most one path
        // computation per 61 ticks.
        double distance = entity.m_20270_(player);

        // Stop if we're very close to the player (within attack range)
        if (distance <= 2.0) {
            return true;
        }

        // Stop if we can now see the player directly
        if (hasDirectLineOfSight(entity, player)) {
            return true;
        }

        // If using pathfinding, check if we can now reach the player directly
        if (entity instanceof Mob mob) {
            long currentTime = world.m_6106_().m_6793_();
            if (currentTime - data.m_128454_("last_path_check") > 60) { // Check every 3 seconds
                Path path = mob.m_21573_().m_6570_(player, 0);
                data.m_128356_("last_path_check", currentTime);

                int maxMiningPathNodes = 15; // Maximum path complexity

                // A path counts only if m_77403_ holds and it has at most 15 nodes, so a reachable
                // but longer detour keeps the entity mining.
                if (path != null && path.m_77403_() && path.m_77398_() <= maxMiningPathNodes) {
                    return true; // Path can reach and is within complexity limit
                }
            }
        }

        // Stop mining if we've been at it too long
        long miningDuration = world.m_6106_().m_6793_() - data.m_128454_("mining_start_time");
        if (miningDuration > 600) { // 30 seconds
            return true;
        }

        // Stop if we haven't been able to detect progress in breaking blocks
        // This helps us detect when the imposter is stuck/can't mine effectively
        int blocksMined = data.m_128451_("blocks_mined");
        // A session that has broken nothing after more than 200 ticks ends. stopMining resets
        // blocks_mined to 0, so each session counts from zero.
        if (blocksMined == 0 && miningDuration > 200) { // 10 seconds with no progress
            return true;
        }

        // Safety check - stop if we're too far away
        if (distance > getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_MAX_MINING_DISTANCE.get(), 30) + 10) {
            return true;
        }

        return false;
    }

    /**
     * Check if entity has direct line of sight to player
     */
    private static boolean hasDirectLineOfSight(Entity entity, Player player) {
        // Both points are the positions raised by 1.0, not the eye heights. A MISS means no
        // collider lies between them.
        Vec3 entityPoint = entity.m_20182_().m_82520_(0.0, 1.0, 0.0);
        Vec3 playerPoint = player.m_20182_().m_82520_(0.0, 1.0, 0.0);

        return entity.m_9236_().m_45547_(new ClipContext(
                entityPoint,
                playerPoint,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        )).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Check if a block is within reach of the entity
     */
    private static boolean isBlockAccessible(Entity entity, BlockPos blockPos, LevelAccessor world) {
        // The block's integer coordinates are used unchanged, so the distance is measured to its
        // minimum corner rather than its centre.
        double distanceToBlock = Math.sqrt(entity.m_20275_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_()));

        if (distanceToBlock > 5.0) {
            return false; // Too far away
        }

        return true;
    }

    /**
     * Check if a block is good for mining in our context
     */
    private static boolean isGoodMiningTarget(LevelAccessor world, BlockPos pos, Entity entity) {
        // Every block search in this class filters through this method, so a block rejected here
        // is never chosen. On top of isSafeToBreak, it excludes ladders, trapdoors and the listed
        // blocks.
        if (world.m_46859_(pos)) return false;
        if (!isSafeToBreak(entity, world, pos)) return false;

        BlockState state = world.m_8055_(pos);

        // Can't break certain blocks
        if (!canBreakBlock(state.m_60734_())) return false;

        // Avoid mining ladders, trapdoors, and other excluded blocks
        if (state.m_60734_() instanceof LadderBlock ||
                state.m_60734_() instanceof TrapDoorBlock ||
                state.m_60734_() == Blocks.f_50081_ ||
                state.m_60734_() == Blocks.f_50082_ ||
                state.m_60734_() == Blocks.f_50166_ ||
                state.m_60734_() == Blocks.f_50154_ ||
                state.m_60713_(Blocks.f_50683_) ||
                state.m_60713_(Blocks.f_50684_)) {
            return false;
        }

        // Make sure we're not trying to mine unbreakable blocks
        float hardness = state.m_60800_(world, pos);
        if (hardness < 0) { // Negative hardness means unbreakable in survival
            return false;
        }

        return true;
    }

    /**
     * Check if the entity can break this type of block according to the config
     */
    private static boolean canBreakBlock(Block block) {
        // Check config settings for each category
        if (isStoneBlock(block) && !getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_CAN_BREAK_STONE.get(), true)) {
            return false;
        }

        if (isDirtBlock(block) && !getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_CAN_BREAK_DIRT.get(), true)) {
            return false;
        }

        if (isWoodBlock(block) && !getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_CAN_BREAK_WOOD.get(), true)) {
            return false;
        }

        if (isOreBlock(block) && !getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_CAN_BREAK_ORES.get(), false)) {
            return false;
        }

        return true;
    }

    /**
     * Check if this is a stone-type block
     */
    private static boolean isStoneBlock(Block block) {
        return block == Blocks.f_50069_ ||
                block == Blocks.f_50652_ ||
                block == Blocks.f_152550_ ||
                block == Blocks.f_152551_ ||
                block == Blocks.f_50334_ ||
                block == Blocks.f_50228_ ||
                block == Blocks.f_50122_ ||
                block == Blocks.f_50076_ ||
                block == Blocks.f_50222_ ||
                block == Blocks.f_50223_ ||
                block == Blocks.f_50224_ ||
                block == Blocks.f_50137_ ||
                block == Blocks.f_50730_ ||
                block == Blocks.f_50734_;
    }

    /**
     * Check if this is a dirt-type block
     */
    private static boolean isDirtBlock(Block block) {
        return block == Blocks.f_50493_ ||
                block == Blocks.f_50440_ ||
                block == Blocks.f_50599_ ||
                block == Blocks.f_50546_ ||
                block == Blocks.f_152549_ ||
                block == Blocks.f_220864_ ||
                block == Blocks.f_49992_ ||
                block == Blocks.f_49993_ ||
                block == Blocks.f_49994_;
    }

    /**
     * Check if this is a wood-type block
     */
    private static boolean isWoodBlock(Block block) {
        return block == Blocks.f_50705_ ||
                block == Blocks.f_50741_ ||
                block == Blocks.f_50742_ ||
                block == Blocks.f_50743_ ||
                block == Blocks.f_50744_ ||
                block == Blocks.f_50745_ ||
                block == Blocks.f_220865_ ||
                block == Blocks.f_50655_ ||
                block == Blocks.f_50656_ ||
                block == Blocks.f_49999_ ||
                block == Blocks.f_50000_ ||
                block == Blocks.f_50001_ ||
                block == Blocks.f_50002_ ||
                block == Blocks.f_50003_ ||
                block == Blocks.f_50004_ ||
                block == Blocks.f_220832_ ||
                block == Blocks.f_50695_ ||
                block == Blocks.f_50686_;
    }

    /**
     * Check if this is an ore block
     */
    private static boolean isOreBlock(Block block) {
        return block == Blocks.f_49997_ ||
                block == Blocks.f_152469_ ||
                block == Blocks.f_49996_ ||
                block == Blocks.f_152468_ ||
                block == Blocks.f_49995_ ||
                block == Blocks.f_152467_ ||
                block == Blocks.f_152505_ ||
                block == Blocks.f_152506_ ||
                block == Blocks.f_50089_ ||
                block == Blocks.f_152474_ ||
                block == Blocks.f_50264_ ||
                block == Blocks.f_152479_ ||
                block == Blocks.f_50059_ ||
                block == Blocks.f_152472_ ||
                block == Blocks.f_50173_ ||
                block == Blocks.f_152473_ ||
                block == Blocks.f_49998_ ||
                block == Blocks.f_50331_ ||
                block == Blocks.f_50722_;
    }

    /**
     * Perform the actual block breaking - includes particles and sound
     */
    private static void breakBlock(Entity entity, LevelAccessor world, BlockPos pos) {
        // Read before destroying, so the break sound is the block's and not air's
        final BlockState broken = world.m_8055_(pos);
        // Handle server-side breaking with destroyBlock
        if (world instanceof Level level) {
            // isSafeToBreak is checked again here, so a caller that skipped it still cannot
            // destroy a refused block. Destruction happens only on the server side.
            if (!level.f_46443_ && isSafeToBreak(entity, world, pos)) {
                level.m_46953_(pos, true, entity);
            }
        }

        // Crack particles, sent from the server to the players nearby
        if (world instanceof ServerLevel server) {
            // Eight particles, each with a velocity between -0.25 and 0.25 per axis.
            for (int i = 0; i < 8; i++) {
                server.m_8767_(
                        ParticleTypes.f_123797_,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5,
                        0,
                        (random.nextDouble() - 0.5) * 0.5,
                        (random.nextFloat() - 0.5) * 0.5,
                        (random.nextDouble() - 0.5) * 0.5,
                        1.0
                );
            }
        }

        // Play the break sound at the break location
        world.m_5594_(
                null, // Play for all nearby players
                pos,
                getBreakSound(broken),
                SoundSource.BLOCKS,
                0.8F,
                1.0F + random.nextFloat() * 0.2F // Slight pitch variation
        );
    }


    /**
     * Check if it's safe to break a block without causing cascading issues
     */
    public static boolean isSafeToBreak(Entity entity, LevelAccessor world, BlockPos pos) {
        // The entity's own position is the origin for the distance limit.
        return isSafeToBreakFrom(entity, world, pos, entity.m_20182_());
    }

    /**
     * Check if it's safe to break a block from a specific origin position
     */
    public static boolean isSafeToBreakFrom(Entity entity, LevelAccessor world, BlockPos pos, Vec3 origin) {
        return isSafeToBreakFrom(entity, world, pos, origin, false);
    }

    /**
     * Check if it's safe to burrow/mine a block directly beneath the entity
     */
    public static boolean isSafeToBurrow(Entity entity, LevelAccessor world, BlockPos pos) {
        // underFoot set to true skips only the supporting-block check; every other rule still
        // applies.
        return isSafeToBreakFrom(entity, world, pos, entity.m_20182_(), true);
    }

    /**
     * Internal method with underFoot flag to skip the standing-block check when burrowing below
     */
    private static boolean isSafeToBreakFrom(Entity entity, LevelAccessor world, BlockPos pos, Vec3 origin, boolean underFoot) {
        // Anything that is not a Level, and any client-side level, is refused, so no block can
        // pass this check on the client.
        if (!(world instanceof Level level)) {
            return false;
        }
        if (level.f_46443_ || !level.m_46805_(pos)) {
            return false;
        }
        if (!ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get()) {
            return false;
        }
        // Check if mob griefing is allowed
        if (!ForgeEventFactory.getMobGriefingEvent(level, entity)) {
            return false;
        }

        // Don't break blocks too far from origin
        if (origin.m_82557_(Vec3.m_82512_(pos)) > 25.0) {
            return false;
        }

        if (world.m_46859_(pos)) {
            return false;
        }

        BlockState state = world.m_8055_(pos);

        // Don't break blocks with tile entities
        if (!(!state.m_155947_() && canBreakBlock(state.m_60734_()))) {
            return false;
        }

        // Check if entity can destroy this block
        if (!state.canEntityDestroy(level, pos, entity)) {
            return false;
        }

        // Check if this would be allowed by event system
        if (!ForgeEventFactory.onEntityDestroyBlock((LivingEntity) entity, pos, state)) {
            return false;
        }

        // Don't break these excluded blocks
        if (state.m_60713_(Blocks.f_50752_) ||
                state.m_60713_(Blocks.f_50258_) ||
                state.m_60713_(Blocks.f_50257_) ||
                state.m_60713_(Blocks.f_50142_) ||
                state.m_60713_(Blocks.f_50272_) ||
                state.m_60713_(Blocks.f_50375_) ||
                state.m_60713_(Blocks.f_50085_) ||
                state.m_60713_(Blocks.f_220863_)) {
            return false;
        }

        // Also skip these states
        if (state.m_278721_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_)) {
            return false;
        }

        // Don't break blocks that support the entity standing on them
        // Skip this check if we're burrowing directly below (otherwise impossible to break floor)
        if (!underFoot && pos.equals(entity.m_20183_().m_7495_()) &&
                world.m_46859_(entity.m_20183_().m_7494_())) {
            return false;
        }

        return state.m_60800_(world, pos) >= 0;
    }

    /**
     * Get the break sound for a block state
     */
    private static SoundEvent getBreakSound(BlockState blockState) {
        return blockState.m_60827_().m_56775_();
    }

    /**
     * Allow mining obstacles while chasing a player
     */
    public static void mineObstaclesWhileChasing(Entity entity, Player player, LevelAccessor world,
                                                 long currentTime, CompoundTag data) {
        // Only try to mine if digging is enabled in config
        if (!getConfigValueSafe(() -> ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get(), true)) {
            return;
        }

        // Check gamerule if we have a Level
        if (world instanceof Level level) {
            boolean mobGriefing = level.m_46469_().m_46207_(GameRules.f_46132_);
            if (!mobGriefing) {
                return;
            }
        } else {
            // If we can't check the gamerule, don't do mining to be safe
            return;
        }

        // Don't mine too frequently while chasing
        long lastChaseMine = data.m_128454_("last_chase_mine");
        // The cooldown is recorded only when a block is actually broken, so a failed search is
        // retried on every call.
        if (currentTime - lastChaseMine < 20) { // 1 second cooldown
            return;
        }

        // Limit how many blocks we break while chasing
        if (data.m_128451_("chase_blocks_mined") > 10) { // More than 10 blocks mined while chasing
            return;
        }

        // Look ahead for obstacles between us and the player
        BlockPos obstacleBlock = findObstacleBlockInPath(entity, player, world);

        // There is no path search or direction logic here; only the first block hit by the ray is
        // considered.
        if (obstacleBlock != null && isSafeToBreak(entity, world, obstacleBlock)) {
            // Swing and break the obstacle
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.m_6674_(InteractionHand.MAIN_HAND);
            }
            breakBlock(entity, world, obstacleBlock);
            data.m_128356_("last_chase_mine", currentTime);
            data.m_128405_("chase_blocks_mined", data.m_128451_("chase_blocks_mined") + 1);
        }
    }

    /**
     * Find a block blocking the path to the player
     */
    private static BlockPos findObstacleBlockInPath(Entity entity, Player player, LevelAccessor world) {
        // Check the direct line between entity and player
        Vec3 entityEye = entity.m_146892_();
        Vec3 playerEye = player.m_146892_();

        // Use raycasting to find blocks in the way
        ClipContext context = new ClipContext(
                entityEye,
                playerEye,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        );

        BlockHitResult result = world.m_45547_(context);

        // If that first block fails isGoodMiningTarget, nothing behind it is tried and null is
        // returned.
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos hitPos = result.m_82425_();
            if (isGoodMiningTarget(world, hitPos, entity)) {
                return hitPos;
            }
        }

        return null;
    }
}

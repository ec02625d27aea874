/*
 * Drives an imposter that has been exposed: each server tick it either keeps running from nearby
 * players or, where the ground allows, digs a three-block shaft straight down, drops into it, puts
 * the entrance block back over its head and removes itself. All progress lives in one compound tag
 * under SAVE_KEY in the mob's persistent data, so tick, tryStartBurrow and tickBurrow share
 * counters and flags across calls. tryStartBurrow must succeed before tickBurrow can run, because
 * it records the entrance position and the block state used to reseal it. finish sets the
 * world-wide spawn cooldown before the mob is discarded.
 */
package net.mcreator.imposter.procedures;

import java.util.List;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared "flee, burrow out of reach, then despawn" behaviour. Burrowing seals the entrance block
 * behind the mob and removes the imposter once it has been out of every player's sight for half a second.
 */
public final class ImposterEscape {
    /**
     * Key of the sub-tag in the mob's persistent data that holds every escape counter and flag.
     */
    public static final String SAVE_KEY = "FleeEscape";

    /**
     * Blocks dug below the feet; the shaft also needs a sturdy floor one block further down, so
     * DEPTH + 1 blocks must lie above the world's minimum height.
     */
    private static final int DEPTH = 3;

    /**
     * Creates an empty sub-tag on first use; the returned tag is the stored one, so writes to it
     * persist, and unset counters read as 0 and unset flags as false.
     */
    private static CompoundTag state(ImposterEntity mob) {
        if (!mob.getPersistentData().m_128441_(SAVE_KEY)) {
            mob.getPersistentData().m_128365_(SAVE_KEY, new CompoundTag());
        }
        return mob.getPersistentData().m_128469_(SAVE_KEY);
    }

    /**
     * Server-side tick of the flee-and-escape behaviour.
     */
    public static void tick(ImposterEntity mob) {
        // Client-side copies do nothing; all escape logic and block changes run on the server.
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag data = state(mob);
        // Target and pose are reset every tick, so attack or crouch behaviour cannot resume while
        // escaping.
        mob.m_6710_(null);
        mob.m_20124_(Pose.STANDING);
        mob.m_20260_(false);
        // Once a burrow has started it continues every tick, and the flee logic is skipped.
        if (data.m_128471_("burrowing")) {
            tickBurrow(mob, level, data);
            return;
        }
        // Counts flee ticks: a burrow is tried on ticks 1 to 20, then on 21, 41, 61 and so on.
        int ticks = data.m_128451_("ticks") + 1;
        data.m_128405_("ticks", ticks);
        // Try to dig straight down every tick during the first second, then once per second; otherwise keep running.
        if ((ticks <= 20 || ticks % 20 == 1) && tryStartBurrow(mob)) {
            tickBurrow(mob, level, data);
            return;
        }
        // Players within 96 blocks horizontally and 48 vertically, keeping only living ones that
        // are not in creative or spectator mode.
        List<Player> players = level.m_6443_(Player.class,
                mob.m_20191_().m_82377_(96, 48, 96), p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_());
        // The distance is squared, so any player within 4 blocks counts as seeing the mob even
        // when it is off screen.
        boolean seen = players.stream().anyMatch(p ->
                p.m_20280_(mob) < 16 || ImposterDetectionProcedure.isEntityOnPlayerScreen(p, mob));
        // Consecutive unseen ticks; any sighting resets the count, so the mob is removed without
        // burrowing only after 40 ticks (two seconds) with no sighting.
        data.m_128405_("unseen", seen ? 0 : data.m_128451_("unseen") + 1);
        if (data.m_128451_("unseen") >= 40) {
            finish(mob);
            return;
        }
        // The route is re-planned on the same 1, 21, 41 schedule as the burrow retries.
        if (ticks % 20 == 1) {
            chooseRunPath(mob, players);
        }
    }

    /**
     * Out of a few random spots away from the players, runs to the reachable one farthest from the closest player.
     */
    private static void chooseRunPath(ImposterEntity mob, List<Player> players) {
        // With nobody to flee from, the current path is left as it is.
        if (players.isEmpty()) {
            return;
        }
        // The threat point is the players' mean x and z at the mob's own height; the orElse
        // fallbacks never apply because the list is non-empty here.
        Vec3 threat = new Vec3(
                players.stream().mapToDouble(Entity::m_20185_).average().orElse(mob.m_20185_()),
                mob.m_20186_(),
                players.stream().mapToDouble(Entity::m_20189_).average().orElse(mob.m_20189_()));
        Path best = null;
        double bestScore = -Double.MAX_VALUE;
        for (int attempt = 0; attempt < 6; attempt++) {
            // A random spot up to 12 blocks away horizontally and 4 vertically, directed away from
            // the threat; it may be null.
            Vec3 candidate = DefaultRandomPos.m_148407_(mob, 12, 4, threat);
            if (candidate == null) {
                continue;
            }
            // Only paths that actually reach the candidate are scored.
            Path path = mob.m_21573_().m_7864_(BlockPos.m_274446_(candidate), 0);
            if (path == null || !path.m_77403_()) {
                continue;
            }
            // The score is the squared distance to the nearest player, e.g. a spot 10 blocks away
            // scores 100 and beats one 6 blocks away at 36.
            double score = players.stream().mapToDouble(p ->
                    p.m_20182_().m_82557_(candidate)).min().orElse(0);
            if (score > bestScore) {
                bestScore = score;
                best = path;
            }
        }
        if (best != null) {
            mob.m_21573_().m_26536_(best, 1.3);
        }
    }

    /**
     * Starts a dig-down if the floor right under the imposter is diggable and safe.
     */
    public static boolean tryStartBurrow(ImposterEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // Refused while airborne, in water or lava, riding, or when digging is turned off in the
        // config.
        if (!mob.m_20096_() || mob.m_20069_() || mob.m_20077_() || mob.m_20159_()
                || !ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get()) {
            return false;
        }
        BlockPos feet = mob.m_20183_();
        // The feet must rest on a block top, e.g. y 64.05 over block 64 passes, while 64.5 on a
        // slab fails.
        if (Math.abs(mob.m_20186_() - feet.m_123342_()) > 0.1) {
            return false;
        }
        // For example, with a minimum height of -64, feet at -60 give exactly -64 and pass, while
        // feet at -61 give -65 and fail.
        if (feet.m_123342_() - DEPTH - 1 < level.m_141937_()) {
            return false;
        }
        // The mob's box, moved to the block centre, must be free of collisions, because tickBurrow
        // walks it there before it digs.
        Vec3 centre = Vec3.m_82539_(feet);
        if (!level.m_45756_(mob, mob.m_20191_().m_82383_(centre.m_82546_(mob.m_20182_())))) {
            return false;
        }
        // Each of the three blocks must be loaded, inside the world border, pass the full-block
        // shape test, not be a falling block, pass MiningProcedure's check and have no fluid
        // beside it.
        for (int down = 1; down <= DEPTH; down++) {
            BlockPos pos = feet.m_6625_(down);
            BlockState block = level.m_8055_(pos);
            if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)
                    || !block.m_60838_(level, pos)
                    || block.m_60734_() instanceof FallingBlock
                    || !MiningProcedure.isSafeToBurrow(mob, level, pos)
                    || hasAdjacentFluid(level, pos)) {
                return false;
            }
        }
        BlockPos bottom = feet.m_6625_(DEPTH + 1);
        // The block below the hole must be sturdy enough to stand on.
        if (!level.m_8055_(bottom).m_60783_(level, bottom, Direction.UP)) {
            return false;
        }
        // The entrance is the block directly under the feet and the first one dug; its state is
        // saved as the cap that later reseals the hole. digWait starts at 9, so the first dig
        // happens on the first tick the mob is in place.
        CompoundTag data = state(mob);
        data.m_128379_("burrowing", true);
        data.m_128356_("entrance", feet.m_7495_().m_121878_());
        data.m_128365_("cap", NbtUtils.m_129202_(level.m_8055_(feet.m_7495_())));
        data.m_128405_("dug", 0);
        data.m_128405_("digWait", 9);
        mob.m_21573_().m_26573_();
        mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
        return true;
    }

    /**
     * Unloaded neighbours count as fluid, so unknown terrain blocks the dig.
     */
    private static boolean hasAdjacentFluid(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            var adjacent = pos.m_121945_(direction);
            if (!level.m_46805_(adjacent) || !level.m_6425_(adjacent).m_76178_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Steps through phases on each call: centre on the entrance column, dig one block every 10
     * ticks, wait until the whole body is below the entrance, seal it, then wait to go unseen.
     */
    private static void tickBurrow(ImposterEntity mob, ServerLevel level, CompoundTag data) {
        BlockPos entrance = BlockPos.m_122022_(data.m_128454_("entrance"));
        int dug = data.m_128451_("dug");
        mob.m_21573_().m_26573_();
        mob.m_21563_().m_24946_(entrance.m_123341_() + 0.5, mob.m_20186_() - 1.0, entrance.m_123343_() + 0.5);
        double dx = entrance.m_123341_() + 0.5 - mob.m_20185_();
        double dz = entrance.m_123343_() + 0.5 - mob.m_20189_();
        // 0.0025 is 0.05 squared: the mob walks until it is within 0.05 blocks of the column
        // centre.
        if (dx * dx + dz * dz > 0.0025) {
            mob.m_21566_().m_6849_(entrance.m_123341_() + 0.5, mob.m_20186_(), entrance.m_123343_() + 0.5, 0.6);
            return;
        }
        // Horizontal velocity and movement inputs are zeroed so the mob drops straight down the
        // shaft.
        mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
        mob.m_21564_(0);
        mob.m_21570_(0);
        // dug 0 is the entrance itself, then the blocks 1 and 2 below it.
        if (dug < DEPTH) {
            BlockPos block = entrance.m_6625_(dug);
            // A block that is already air counts as dug at once.
            if (level.m_46859_(block)) {
                data.m_128405_("dug", dug + 1);
                return;
            }
            // The mob must stand on top of the target block, e.g. y 63 within 0.15 before it digs
            // block 62.
            if (!mob.m_20096_() || Math.abs(mob.m_20186_() - (block.m_123342_() + 1)) > 0.15) {
                return;
            }
            // Digs once the counter reaches 10 and then resets it to 0, so each later block takes
            // 10 ticks of standing in place.
            int wait = data.m_128451_("digWait") + 1;
            data.m_128405_("digWait", wait);
            if (wait < 10) {
                return;
            }
            data.m_128405_("digWait", 0);
            // Rechecked at dig time because the terrain may have changed; a refusal retries after
            // another 10 ticks.
            if (hasAdjacentFluid(level, block) || !MiningProcedure.isSafeToBurrow(mob, level, block)) {
                return;
            }
            mob.m_6674_(InteractionHand.MAIN_HAND);
            // The block is broken without drops, and progress advances only when the break
            // succeeds.
            if (level.m_46953_(block, false, mob)) {
                data.m_128405_("dug", dug + 1);
            }
            return;
        }
        // Hole is carved: once the mob is fully below the entrance block, seal the entrance behind it.
        if (mob.m_20191_().f_82292_ > entrance.m_123342_() - 0.02) {
            return;
        }
        // Rebuilds the saved cap state using the level's block registry.
        BlockState cap = NbtUtils.m_247651_(
                level.m_246945_(Registries.f_256747_), data.m_128469_("cap"));
        // A full block already filling the entrance counts as sealed, and nothing is placed.
        if (level.m_8055_(entrance).m_60838_(level, entrance)) {
            data.m_128379_("sealed", true);
        }
        if (!data.m_128471_("sealed")) {
            // Placement waits until the entrance is air and no living entity stands in it.
            if (!level.m_46859_(entrance)
                    || !level.m_6443_(LivingEntity.class, new AABB(entrance), e -> e.m_6084_()).isEmpty()) {
                return;
            }
            // Sealing also requires the mob-griefing check to allow it and the cap to be able to
            // survive at the entrance.
            if (!ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get()
                    || !net.minecraftforge.event.ForgeEventFactory.getMobGriefingEvent(level, mob)
                    || !cap.m_60710_(level, entrance)) {
                return;
            }
            // The snapshot is taken before placing so that a cancelled Forge place event can
            // restore the previous block.
            net.minecraftforge.common.util.BlockSnapshot snapshot =
                    net.minecraftforge.common.util.BlockSnapshot.create(level.m_46472_(), level, entrance);
            // Flag 3 updates neighbours and sends the change to clients.
            if (!level.m_7731_(entrance, cap, 3)) {
                return;
            }
            if (net.minecraftforge.event.ForgeEventFactory.onBlockPlace(mob, snapshot, Direction.UP)) {
                snapshot.restore(true, false);
                return;
            }
            // The cap block is shown in the hand with a swing, and its place sound plays at pitch
            // 0.8.
            mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(cap.m_60734_()));
            mob.m_6674_(InteractionHand.MAIN_HAND);
            var sound = cap.getSoundType(level, entrance, mob);
            level.m_5594_(null, entrance, sound.m_56777_(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.8F);
            data.m_128379_("sealed", true);
        }
        // Despawn only once no player has seen the imposter for half a second.
        if (!level.m_8055_(entrance).m_60838_(level, entrance)) {
            // The seal was removed: place it again on a later tick.
            data.m_128379_("sealed", false);
            // Unlike the flee check, distance does not count here; only being on the screen of any
            // living, non-creative, non-spectator player in the level resets hiddenTicks.
            return;
        }
        boolean observed = level.m_6907_().stream().anyMatch(p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_()
                && ImposterDetectionProcedure.isEntityOnPlayerScreen(p, mob));
        data.m_128405_("hiddenTicks", observed ? 0 : data.m_128451_("hiddenTicks") + 1);
        if (data.m_128451_("hiddenTicks") >= 10) {
            finish(mob);
        }
    }

    /**
     * Sets the single-player spawn cooldown to the current game time plus the configured attack
     * cooldown, marks the saved state dirty so it is written, then removes the mob.
     */
    private static void finish(ImposterEntity mob) {
        ImposterAIState state = ImposterAIState.get(mob.m_9236_());
        state.singleplayerSpawnCooldownUntil = mob.m_9236_().m_46467_()
                + ImpostermodConfiguration.IMPOSTER_ATTACK_COOLDOWN_TICKS.get();
        state.m_77762_();
        mob.m_146870_();
    }
}

/*
 * Spawns the imposter and moves existing imposters into a pre-attack ambush, driven by a server
 * level tick handler and by public trigger methods. Every spawn path first refuses while any level
 * on the server holds an imposter, then gathers alive players who are not in creative or spectator
 * mode. trySpawn either asks preparePreAttack to place a new mob at an ambush spot or samples
 * random positions in a ring around one player. addSpawn then copies a player's identity onto the
 * mob and adds it to the level. A per-level cooldown from ImposterAIState gates the tick-driven
 * and triggerDetailed paths, but not triggerPhase.
 */
package net.mcreator.imposter.procedures;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ImposterCustomSpawnProcedure {
    /**
     * Number of random ring positions trySpawn samples before it gives up and returns false.
     */
    private static final int MAX_PLACEMENT_ATTEMPTS = 20;

    /**
     * Outcome of triggerDetailed and triggerPhase, checked in this order: ALREADY_EXISTS,
     * NOT_ENOUGH_PLAYERS, COOLDOWN (triggerDetailed only), then NO_VALID_POSITION when trySpawn
     * fails.
     */
    public enum Result {
        SUCCESS, NOT_ENOUGH_PLAYERS, NO_VALID_POSITION, COOLDOWN, ALREADY_EXISTS
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per level per tick, after the world update, and only for server levels that
        // have a server.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_7654_() == null) return;
        long now = level.m_46467_();

        // Pre-attack roll: it runs on game ticks divisible by the configured interval and passes
        // with the configured probability; e.g. an interval of 200 and a chance of 0.1 give a roll
        // every 10 seconds that passes about one time in ten.
        if (now % ImpostermodConfiguration.PRE_ATTACK_CHECK_INTERVAL.get() == 0
                && level.f_46441_.m_188500_() < ImpostermodConfiguration.PRE_ATTACK_CHANCE.get()) {
            if (now >= ImposterAIState.get(level).singleplayerSpawnCooldownUntil) {
                List<? extends ImposterEntity> existing = level.m_143280_(
                        ImposterModEntities.IMPOSTER.get(), e -> true);
                // Pre-attacks started from the tick handler always use the corner ambush.
                PreAttackType type = PreAttackType.CORNER;
                // With no imposter in this level or any other, a new one is spawned straight into
                // PRE_ATTACK; otherwise each imposter here is asked to start one, and
                // beginPreAttack turns away those in the wrong phase.
                if (existing.isEmpty()) {
                    if (!hasAnyImposter(level.m_7654_()))
                        trySpawn(level, level.f_46441_, getEligiblePlayers(level), SpPhase.PRE_ATTACK, type, false);
                } else {
                    for (ImposterEntity mob : existing)
                        beginPreAttack(mob, type);
                }
            }
        }

        // The legacy spawn roll is separate from the pre-attack roll and uses its own interval;
        // triggerAutomatic repeats the existence and cooldown checks and does not force-load
        // chunks.
        if (now % ImpostermodConfiguration.LEGACY_SPAWN_INTERVAL.get() != 0) return;
        if (hasAnyImposter(level.m_7654_())) return;
        if (level.f_46441_.m_188500_() >= ImpostermodConfiguration.LEGACY_SPAWN_CHANCE.get()) return;

        triggerAutomatic(level);
    }

    /**
     * Returns false and changes nothing on the client, when the mob is dead or on cooldown, when
     * it is outside HIDDEN and ACTIVE_STALKING, or when its behavior player is missing, dead,
     * creative or spectator. The ambush type is stored only after placement succeeds.
     */
    public static boolean beginPreAttack(ImposterEntity mob, PreAttackType type) {
        Player player = mob.getBehaviorPlayer();
        if (mob.m_9236_().f_46443_ || !mob.m_6084_() || mob.isSpOnCooldown()) return false;
        if (mob.getSpPhase() != SpPhase.HIDDEN && mob.getSpPhase() != SpPhase.ACTIVE_STALKING) return false;
        if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()) return false;
        if (player instanceof ServerPlayer sp && preparePreAttack(mob, sp, type)) {
            mob.setPreAttackType(type);
            mob.setTargetPlayerUuid(player.m_20148_());
            mob.setSpPhase(SpPhase.PRE_ATTACK);
            // Stops the current path so navigation does not pull the mob away from the ambush
            // position it was just given.
            mob.m_21573_().m_26573_();
            return true;
        }
        return false;
    }

    /**
     * Places the mob for the given ambush type and reports whether a spot was found; WALL goes to
     * TunnelAmbush, and any other type searches for a corner along the player's view with the
     * bounds 1 and 16.
     */
    public static boolean preparePreAttack(ImposterEntity mob, ServerPlayer player, PreAttackType type) {
        if (type == PreAttackType.WALL)
            return TunnelAmbush.prepare(mob, player);

        CutoutCornerFinder.AmbushCorner corner = CutoutCornerFinder.findAmbushCornerAlongView(player.m_284548_(), player, 1, 16);
        if (corner == null) return false;

        // The mob's yaw is the player's yaw plus 180, so a mob placed ahead of the player faces
        // back toward them.
        mob.m_7678_(corner.hidePos.f_82479_, corner.hidePos.f_82480_, corner.hidePos.f_82481_, player.m_146908_() + 180f, 0f);
        mob.applyTeleportCloak();
        // Persistent flag recording that the ambush position has already been set.
        mob.getPersistentData().m_128379_("pre_attack_position_ready", true);
        return true;
    }

    /**
     * Reduces triggerDetailed to a boolean, so it also force-loads chunks and skips the on-screen
     * check.
     */
    public static boolean trigger(ServerLevel level) {
        return triggerDetailed(level) == Result.SUCCESS;
    }

    /**
     * Used by the tick handler: without force-loading, unloaded candidate positions are skipped
     * and HIDDEN spawns that any player could see are rejected.
     */
    public static boolean triggerAutomatic(ServerLevel level) {
        return triggerDetailedInternal(level, false) == Result.SUCCESS;
    }

    public static Result triggerDetailed(ServerLevel level) {
        return triggerDetailedInternal(level, true);
    }

    private static Result triggerDetailedInternal(ServerLevel level, boolean forceLoad) {
        if (hasAnyImposter(level.m_7654_())) return Result.ALREADY_EXISTS;
        List<ServerPlayer> players = getEligiblePlayers(level);
        if (players.isEmpty()) return Result.NOT_ENOUGH_PLAYERS;
        RandomSource random = level.f_46441_;
        // The cooldown is a game-time tick stored per level, and spawning is allowed again from
        // that tick on.
        if (ImposterAIState.get(level).singleplayerSpawnCooldownUntil > level.m_46467_()) return Result.COOLDOWN;
        return trySpawn(level, random, players, SpPhase.HIDDEN, PreAttackType.CORNER, forceLoad) ? Result.SUCCESS
                : Result.NO_VALID_POSITION;
    }

    /**
     * Spawns into any requested phase and ambush type, skips the cooldown and always force-loads
     * chunks.
     */
    public static Result triggerPhase(ServerLevel level, SpPhase phase, PreAttackType preAttackType) {
        if (hasAnyImposter(level.m_7654_())) return Result.ALREADY_EXISTS;
        List<ServerPlayer> players = getEligiblePlayers(level);
        if (players.isEmpty()) return Result.NOT_ENOUGH_PLAYERS;
        return trySpawn(level, level.f_46441_, players, phase, preAttackType, true) ? Result.SUCCESS
                : Result.NO_VALID_POSITION;
    }

    private static List<ServerPlayer> getEligiblePlayers(ServerLevel level) {
        List<ServerPlayer> eligible = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_() || !player.m_6084_()) continue;
            eligible.add(player);
        }
        return eligible;
    }

    /**
     * Scans every level on the server, so a spawn is refused while an imposter exists in any
     * dimension.
     */
    private static boolean hasAnyImposter(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_())
            if (!level.m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).isEmpty()) return true;
        return false;
    }

    private static boolean trySpawn(ServerLevel level, RandomSource random, List<ServerPlayer> players, SpPhase phase, PreAttackType preAttackType, boolean forceLoad) {
        if (players.isEmpty()) return false;
        // Pre-attack spawns try the players in list order and use the first one whose ambush can
        // be prepared; a mob whose ambush fails is dropped without ever being added to the level.
        if (phase == SpPhase.PRE_ATTACK) {
            for (ServerPlayer player : players) {
                ImposterEntity mob = new ImposterEntity(ImposterModEntities.IMPOSTER.get(), level);
                if (preparePreAttack(mob, player, preAttackType))
                    return addSpawn(level, mob, player, player, phase, preAttackType);
            }
            return false;
        }
        // Taking the min and max means a config with the two distances swapped still gives a valid
        // range.
        double minDist = Math.min(ImpostermodConfiguration.LEGACY_SPAWN_MIN_DISTANCE.get(), ImpostermodConfiguration.LEGACY_SPAWN_MAX_DISTANCE.get());
        double maxDist = Math.max(ImpostermodConfiguration.LEGACY_SPAWN_MIN_DISTANCE.get(), ImpostermodConfiguration.LEGACY_SPAWN_MAX_DISTANCE.get());
        // One randomly chosen player anchors all twenty attempts.
        ServerPlayer anchor = players.get(random.m_188503_(players.size()));
        for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
            double angleRad = random.m_188500_() * Math.PI * 2.0;
            // The distance is a uniform pick between the bounds; with bounds 20 and 40, a random
            // value of 0.25 gives 25.
            double dist = Mth.m_14139_(random.m_188500_(), minDist, maxDist);
            // The offsets follow Minecraft's yaw convention: an angle of 0 puts the candidate dist
            // blocks toward +Z, and PI/2 puts it dist blocks toward -X.
            double x = anchor.m_20185_() - Math.sin(angleRad) * dist;
            double z = anchor.m_20189_() + Math.cos(angleRad) * dist;
            BlockPos candidatePos = BlockPos.m_274561_(x, anchor.m_20186_(), z);
            // An unloaded column is skipped, or loaded first when forceLoad is set, before any
            // block in it is read.
            if (!level.m_46805_(candidatePos)) {
                if (!forceLoad) continue;
                level.m_46745_(candidatePos);
            }
            // Integer.MIN_VALUE means there is no standing spot within ten blocks above or below
            // the anchor's height.
            int spawnY = findSpawnY(level, candidatePos);
            if (spawnY == Integer.MIN_VALUE) continue;
            if (isTreeTop(level, candidatePos.m_123341_(), spawnY, candidatePos.m_123343_())) continue;
            final double spawnX = x;
            final double spawnZ = z;
            // The mob faces away from, and targets, whichever eligible player is closest to the
            // spawn point, which may not be the anchor.
            ServerPlayer target = players.stream()
                    .min((left, right) -> Double.compare(left.m_20275_(spawnX, spawnY, spawnZ), right.m_20275_(spawnX, spawnY, spawnZ)))
                    .orElse(anchor);
            ImposterEntity imposter = new ImposterEntity(ImposterModEntities.IMPOSTER.get(), level);
            imposter.m_7678_(spawnX, spawnY, spawnZ, target.m_146908_() + 180f, 0f);
            // A spot is accepted only when the mob's box hits nothing, lies inside the world
            // border and touches no liquid.
            if (level.m_45786_(imposter) && level.m_6857_().m_61935_(imposter.m_20191_())
                    && !level.m_46855_(imposter.m_20191_())) {
                // Automatic HIDDEN spawns that any eligible player would see on screen are
                // rejected, which uses up one attempt.
                if (!forceLoad && phase == SpPhase.HIDDEN
                        && players.stream().anyMatch(player -> ImposterDetectionProcedure.isEntityOnPlayerScreen(player, imposter)))
                    continue;
                return addSpawn(level, imposter, target, target, phase, preAttackType);
            }
        }
        return false;
    }

    /**
     * True when the block under the feet carries the logs or leaves tag, which keeps spawns off
     * tree canopies.
     */
    private static boolean isTreeTop(ServerLevel level, int x, int y, int z) {
        BlockState floor = level.m_8055_(new BlockPos(x, y - 1, z));
        return floor.m_204336_(BlockTags.f_13106_) || floor.m_204336_(BlockTags.f_13035_);
    }

    /**
     * Tries feet heights in the order origin, +1, -1, +2, -2, up to ±10 (offset 0 is tried twice).
     * It returns the first height where feet and head are inside build limits and empty and the
     * floor has a sturdy top face; e.g. at origin Y 64, with air at 64 and 65 and stone at 63, it
     * returns 64.
     */
    private static int findSpawnY(ServerLevel level, BlockPos origin) {
        for (int offset = 0; offset <= 10; offset++) {
            for (int sign : new int[]{1, -1}) {
                BlockPos feet = origin.m_7918_(0, offset * sign, 0);
                if (level.m_151570_(feet) || level.m_151570_(feet.m_7494_())) continue;
                if (!level.m_46859_(feet) || !level.m_46859_(feet.m_7494_())) continue;
                if (!level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP)) continue;
                return feet.m_123342_();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Both callers pass the same player as target and skinSource, so the imposter takes on the
     * identity of the player it hunts, including that player's name as a visible custom name.
     */
    private static boolean addSpawn(ServerLevel level, ImposterEntity imposter, ServerPlayer target, ServerPlayer skinSource, SpPhase phase, PreAttackType preAttackType) {
        imposter.setPlayerUuid(skinSource.m_20148_());
        imposter.setAssignedPlayerName(skinSource.m_36316_().getName());
        imposter.m_6593_(skinSource.m_5446_());
        imposter.m_20340_(true);
        imposter.setTargetPlayerUuid(target.m_20148_());
        imposter.setSpPhase(phase);
        imposter.setPreAttackType(preAttackType);
        // Only an ATTACK spawn gets a phase timer and an immediate attack target.
        if (phase == SpPhase.ATTACK) {
            imposter.setSpPhaseTimer(ImpostermodConfiguration.IMPOSTER_ATTACK_DURATION_TICKS.get());
            imposter.m_6710_(target);
        }
        // Returns whether the level accepted the new entity.
        return level.m_7967_(imposter);
    }
}

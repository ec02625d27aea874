/*
 * Runs the imposter's singleplayer behavior as one goal that dispatches each tick on the mob's
 * phase. FLEE hands off to the escape procedure. HIDDEN and ACTIVE_STALKING clear the target and
 * run the general AI procedure. PRE_ATTACK crouches at a prepared wall tunnel or corner until it
 * should spring. ATTACK chases on a countdown that ends in a grab cutscene or a return to hiding.
 * Phase, phase timer and persistent-data flags live on the mob and are shared with the called
 * procedures, which may change the phase mid-tick, and sight checks walk a straight line through
 * blocks.
 */
package net.mcreator.imposter.entity.ai;

import java.util.EnumSet;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.procedures.AIProcedure;
import net.mcreator.imposter.procedures.CutoutCornerFinder;
import net.mcreator.imposter.procedures.FishingRodChaseProcedure;
import net.mcreator.imposter.procedures.ImposterAssignSkinProcedure;
import net.mcreator.imposter.procedures.ImposterCustomSpawnProcedure;
import net.mcreator.imposter.procedures.ImposterEscape;
import net.mcreator.imposter.procedures.LegacyTraversal;
import net.mcreator.imposter.procedures.MiningProcedure;
import net.mcreator.imposter.procedures.TunnelAmbush;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class SingleplayerImposterGoal extends Goal {
	private final ImposterEntity mob;
	private int diggingTicks;
	private boolean preAttackPrepared;

	public SingleplayerImposterGoal(ImposterEntity mob) {
		this.mob = mob;
		// Claiming both movement and look control keeps other goals that need either from steering
		// the mob while this one runs.
		m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	/**
	 * Runs only on the server and only while the world uses singleplayer behavior. CUTSCENE always
	 * refuses, FLEE always accepts even with no behavior player, and every other phase needs a
	 * behavior player once skin assignment has had its chance.
	 */
	@Override
	public boolean m_8036_() {
		// The check has side effects: when the assigned player is not a Player, or its equipment
		// was not copied yet (spawners set the UUID themselves), it runs the skin-assignment
		// procedure. Since the continue check delegates here, that can happen on every tick.
		if (mob.m_9236_().m_5776_() || !ImposterAIState.isSingleplayerBehavior(mob.m_9236_()))
			return false;
		SpPhase phase = mob.getSpPhase();
		if (phase == SpPhase.CUTSCENE)
			return false;
		if (phase == SpPhase.FLEE)
			return true;
		if (!(mob.getAssignedPlayer() instanceof Player) || !mob.getPersistentData().m_128471_("disguise_equipment_initialized")) {
			ImposterAssignSkinProcedure.execute(mob.m_9236_(), mob);
		}
		return mob.getBehaviorPlayer() != null;
	}

	/**
	 * Continuing uses the same test, so the goal ends as soon as the phase becomes CUTSCENE or the
	 * behavior player is gone.
	 */
	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	/**
	 * Ticking on every game tick means the phase timer and the 600-tick tunnel limit count real
	 * game ticks.
	 */
	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		diggingTicks = 0;
		preAttackPrepared = false;
	}

	/**
	 * Halting navigation keeps the mob from walking a path left over from the chase after the goal
	 * ends.
	 */
	@Override
	public void m_8041_() {
		mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		if (mob.getSpPhase() == SpPhase.FLEE) {
			tickFlee();
			return;
		}
		if (mob.getSpPhase() == SpPhase.CUTSCENE)
			return;
		Player player = mob.getBehaviorPlayer();
		if (player == null)
			return;
		if (mob.getSpPhase() == SpPhase.HIDDEN || mob.getSpPhase() == SpPhase.ACTIVE_STALKING) {
			preAttackPrepared = false;
			// Clearing the target first keeps an attack target from carrying into the hidden or
			// stalking phases.
			mob.m_6710_(null);
			AIProcedure.execute(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob);
		} else if (mob.getSpPhase() == SpPhase.PRE_ATTACK) {
			tickPreAttack(player);
		} else if (mob.getSpPhase() == SpPhase.ATTACK) {
			tickAttack(player);
		}
		// The phase may have switched to a cutscene during this tick
		if (mob.getSpPhase() != SpPhase.CUTSCENE)
			LegacyTraversal.tick(mob, player);
	}

	private void tickAttack(Player player) {
		mob.m_20124_(Pose.STANDING);
		mob.m_6710_(player);
		mob.m_21563_().m_24960_(player, 60.0F, 60.0F);
		// Squared distance is compared with the squared configured range, so a range of 3 grabs at
		// 9 or less, and only with a clear line of sight; this returns before the timer is
		// touched.
		if (mob.m_20280_(player) <= ImpostermodConfiguration.IMPOSTER_CUTSCENE_GRAB_RANGE.get()
				* ImpostermodConfiguration.IMPOSTER_CUTSCENE_GRAB_RANGE.get() && canMobSeePlayer(player)) {
			mob.startCutscene(player);
			return;
		}
		// The timer is checked before it is decremented, so a timer of 1 allows one more tick of
		// chasing and hides on the next tick.
		if (mob.getSpPhaseTimer() <= 0L) {
			// Timed out — hide again and reset attack conditions
			mob.resetToHiddenAfterChase();
			return;
		}
		// Countdown to attack timeout, then hide again
		mob.setSpPhaseTimer(mob.getSpPhaseTimer() - 1L);

		// Fishing-rod chase behaviour runs whether or not the player is visible.
		FishingRodChaseProcedure.tick(mob, player);

		// Mining: only break blocks while the player is NOT visible.
		if (!canMobSeePlayer(player) && mob.f_19797_ % 20 == 0)
			MiningProcedure.mineObstaclesWhileChasing(mob, player, mob.m_9236_(),
					mob.m_9236_().m_46467_(), mob.getPersistentData());

		moveToward(player, ImpostermodConfiguration.IMPOSTER_ATTACK_SPEED.get());
	}

	private void tickFlee() {
		ImposterEscape.tick(mob);
	}

	private void tickPreAttack(Player player) {
		// Always face the player
		mob.m_21563_().m_24960_(player, 30.0F, 30.0F);
		mob.m_20124_(Pose.CROUCHING);

		// Preparation runs only until the pre_attack_position_ready flag is set. A failed
		// preparation, or a player that is not a server player, sends the mob back to HIDDEN.
		if (!mob.getPersistentData().m_128471_("pre_attack_position_ready")
				&& !(player instanceof ServerPlayer serverPlayer
						&& ImposterCustomSpawnProcedure.preparePreAttack(mob, serverPlayer, mob.getPreAttackType()))) {
			mob.setSpPhase(SpPhase.HIDDEN);
			return;
		}
		if (mob.getPreAttackType() == PreAttackType.WALL) {
			// tunnel_started holds a game time, so the wall ambush gives up after more than 600
			// ticks; started at 1000, it hides again from time 1601.
			if (mob.m_9236_().m_46467_() - mob.getPersistentData().m_128454_("tunnel_started") > 600L) {
				mob.resetToHiddenAfterChase();
				return;
			}
			// A path is built only while the mob can see the player. A path that reaches the
			// player starts the attack, otherwise the tunnel is dug further.
			Path path = canMobSeePlayer(player) ? mob.m_21573_().m_6570_(player, 0) : null;
			if (path != null && path.m_77403_())
				enterAttack(player);
			else
				TunnelAmbush.dig(mob);
		} else if (mob.m_20270_(player) <= ImpostermodConfiguration.IMPOSTER_PRE_ATTACK_CORNER_TRIGGER_DISTANCE.get()
				|| isVisibleTo(player))
			enterAttack(player);
		else
			mob.m_21573_().m_26573_();
	}

	private void enterAttack(Player player) {
		mob.beginChase();
	}

	private void setPreAttackType(PreAttackType type) {
		mob.setPreAttackType(type);
		preAttackPrepared = false;
	}

	/**
	 * Stores the absolute game time at which the shared spawn cooldown ends, so time 1000 plus 200
	 * ticks gives 1200, then marks the world state dirty so it is saved.
	 */
	private void setGlobalCooldown(int cooldownTicks) {
		ImposterAIState state = ImposterAIState.get(mob.m_9236_());
		state.singleplayerSpawnCooldownUntil = mob.m_9236_().m_46467_() + cooldownTicks;
		state.m_77762_();
	}

	private boolean isVisibleTo(Player player) {
		double lookRange = ImpostermodConfiguration.IMPOSTER_LOOK_DETECTION_RANGE.get();
		if (mob.m_20280_(player) > lookRange * lookRange)
			return false;
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = mob.m_20191_().m_82399_().m_82546_(player.m_146892_()).m_82541_();
		// A dot product above 0.25 puts the mob's center within about 75 degrees of the player's
		// view direction, and the line from the player's eyes must also be open.
		return look.m_82526_(toMob) > 0.25 && canSeeThroughGlass(player.m_146892_(), mob.m_20191_().m_82399_());
	}

	private boolean canMobSeePlayer(Player player) {
		// Mob sight is capped at 64 blocks, compared squared as 4096, and runs from the mob's eyes
		// to the player's eyes.
		return mob.m_20280_(player) <= 64.0 * 64.0
				&& canSeeThroughGlass(mob.m_146892_(), player.m_146892_());
	}

	private boolean canSeeThroughGlass(Vec3 from, Vec3 to) {
		ServerLevel level = (ServerLevel) mob.m_9236_();
		// About four samples per block, at least two. A 3-block line gives 12 samples and checks
		// progress 1/12 to 11/12, so both end blocks are skipped; a very short line checks only
		// its midpoint.
		int samples = Math.max(2, (int) (from.m_82554_(to) * 4.0));
		for (int i = 1; i < samples; i++) {
			double progress = i / (double) samples;
			BlockPos pos = BlockPos.m_274561_(Mth.m_14139_(progress, from.f_82479_, to.f_82479_),
					Mth.m_14139_(progress, from.f_82480_, to.f_82480_),
					Mth.m_14139_(progress, from.f_82481_, to.f_82481_));
			BlockState state = level.m_8055_(pos);
			// Any block that is neither air nor in the one allowed tag blocks the line.
			if (!state.m_60795_() && !state.m_204336_(BlockTags.f_13049_))
				return false;
		}
		return true;
	}

	private void moveToward(Player player, double speed) {
		// In water, the move control is aimed straight at the player with swimming on, instead of
		// using path navigation.
		if (mob.m_20069_()) {
			mob.m_20282_(true);
			mob.m_21566_().m_6849_(player.m_20185_(), player.m_20186_(), player.m_20189_(), speed);
			return;
		}
		mob.m_21573_().m_5624_(player, speed);
	}

	/**
	 * Parameters arrive in x, z, y order. The mob is placed standing on the found floor if the
	 * spot passes the corner finder's check, and it is moved back if its box then collides.
	 */
	private boolean moveToGround(double x, double z, double y) {
		ServerLevel level = (ServerLevel) mob.m_9236_();
		BlockPos floor = findGround(level, x, z, y);
		if (floor == null)
			return false;
		Vec3 old = mob.m_20182_();
		Vec3 target = new Vec3(x, floor.m_123342_() + 1, z);
		if (!CutoutCornerFinder.isSafePosition(level, target))
			return false;
		mob.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, mob.m_146908_(), mob.m_146909_());
		if (!level.m_45786_(mob)) {
			mob.m_7678_(old.f_82479_, old.f_82480_, old.f_82481_, mob.m_146908_(), mob.m_146909_());
			return false;
		}
		return true;
	}

	/**
	 * Searches up to 8 blocks below and above the given height, nearer offsets first and downward
	 * before upward at each offset. It looks for an open spot over a block with a non-empty
	 * collision shape and returns that floor block, not the standing spot.
	 */
	private BlockPos findGround(ServerLevel level, double x, double z, double y) {
		BlockPos origin = BlockPos.m_274561_(x, y, z);
		for (int offset = 0; offset <= 8; offset++)
			for (int sign : new int[] { -1, 1 }) {
				BlockPos stand = new BlockPos(origin.m_123341_(), origin.m_123342_() + offset * sign, origin.m_123343_());
				if (isOpen(stand) && !level.m_8055_(stand.m_7495_()).m_60812_(level, stand.m_7495_()).m_83281_())
					return stand.m_7495_();
			}
		return null;
	}

	private boolean isOpen(BlockPos pos) {
		ServerLevel level = (ServerLevel) mob.m_9236_();
		BlockPos floor = pos.m_7495_();
		// The spot, the block above it and the floor must all be loaded, both body blocks must be
		// air, and the floor must be outside two block tags.
		return level.m_46749_(pos) && level.m_46749_(pos.m_7494_()) && level.m_46749_(floor)
				&& level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()
				&& !level.m_8055_(floor).m_204336_(BlockTags.f_13035_) && !level.m_8055_(floor).m_204336_(BlockTags.f_13106_);
	}

	private boolean isFullBlock(BlockPos pos) {
		ServerLevel level = (ServerLevel) mob.m_9236_();
		return level.m_46749_(pos) && !level.m_8055_(pos).m_60795_()
				&& level.m_8055_(pos).m_60838_(level, pos);
	}

	private void digOneBlockToward(Player player) {
		ServerLevel level = (ServerLevel) mob.m_9236_();
		Vec3 direction = player.m_20182_().m_82546_(mob.m_20182_());
		// Within one block of the player there is no direction to dig.
		if (direction.m_82556_() < 1.0)
			return;
		direction = direction.m_82541_();
		// Probes every 0.75 blocks out to 7.5 blocks, ten points in all, and stops at the first
		// non-air block. That block is broken without drops only if the mining check allows it, so
		// at most one block goes per call.
		for (double distance = 0.75; distance <= 8.0; distance += 0.75) {
			BlockPos block = BlockPos.m_274446_(mob.m_20182_().m_82549_(direction.m_82490_(distance)));
			BlockState state = level.m_8055_(block);
			if (!state.m_60795_()) {
				if (MiningProcedure.isSafeToBreak(mob, level, block))
					level.m_46953_(block, false, mob);
				return;
			}
		}
	}
}

package net.mcreator.imposter.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.MpPhase;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.procedures.ImposterDetectionProcedure;
import net.mcreator.imposter.procedures.ImposterRevealProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Multiplayer behavior goal. Drives the hidden and mirror phases of multiplayer.
 *
 * Hidden phase:
 *   - Together timer: if the target stays farther than 20 blocks from the skin owner and
 *     out of sight for 15 seconds, switch to HUNTING.
 *   - Each check interval (~20 ticks): 0.4% chance to enter MIRROR phase if another player
 *     is near the skin owner and the mob is not on the skin owner's screen.
 *   - Otherwise move to random nearby spots. If the mob is within 20 blocks and on the
 *     skin owner's screen, move away from him.
 *
 * Mirror phase:
 *   - Walk to within 3 blocks of skin owner, mirror his pose + arm swings, sneak when skin
 *     owner sneaks, jump when skin owner jumps.
 *   - Mirror timer counts up. After 15 seconds → ImposterRevealProcedure.triggerRandom().
 *
 * No movement or look during REVEAL_HIDE / REVEAL_FLEE — those are handled by ImposterRevealGoal.
 */
public class ImposterMultiplayerGoal extends Goal {

	private final ImposterEntity mob;

	private static final double TOGETHER_THRESHOLD = 20.0;
	private static final int TOGETHER_TIMER_THRESHOLD_TICKS = 15 * 20;
	private static final int MIRROR_TIMER_THRESHOLD_TICKS = 15 * 20;
	private static final double DANGER_RADIUS = 20.0;
	private static final double HIDE_SEARCH_RADIUS_MIN = 10.0;
	private static final double HIDE_SEARCH_RADIUS_MAX = 18.0;
	private static final double VISUAL_RANGE = 50.0;
	private static final double CROWD_RADIUS = 10.0;
	private static final double MIRROR_APPROACH_DIST = 3.0;
	private static final int MIRROR_CHECK_INTERVAL_TICKS = 20;
	/**
	 * 0.4% per check means about 250 checks between successful rolls on average.
	 */
	private static final double MIRROR_CHANCE_PER_CHECK = 0.004;

	private int repositionCooldown = 0;
	private int mirrorRollCooldown = 0;
	private boolean wasSkinOwnerSwinging = false;

	public ImposterMultiplayerGoal(ImposterEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		// Server only, so client copies never change phases.
		if (mob.m_9236_().m_5776_()) return false;
		if (ImposterAIState.isSingleplayerBehavior(mob.m_9236_())) return false;
		// Other phases belong to other goals, so this one yields to them.
		if (mob.getMpPhase() != MpPhase.HIDDEN && mob.getMpPhase() != MpPhase.MIRROR) return false;
		return resolveSkinOwner() != null;
	}

	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	@Override
	public boolean m_183429_() {
		// The timers below count one per game tick only because this returns true.
		return true;
	}

	@Override
	public void m_8056_() {
		repositionCooldown = 0;
		// The first mirror roll waits a full interval after the goal starts.
		mirrorRollCooldown = MIRROR_CHECK_INTERVAL_TICKS;
		wasSkinOwnerSwinging = false;
	}

	@Override
	public void m_8041_() {
		// Stops navigation so a path set here does not carry into the next phase.
		mob.m_21573_().m_26573_();
	}

	private Player resolveSkinOwner() {
		Entity e = mob.getAssignedPlayer();
		return e instanceof Player p && p.m_6084_() && !p.m_7500_() && !p.m_5833_() ? p : null;
	}

	private Player resolveTarget() {
		Entity e = mob.getAssignedTargetPlayer();
		return e instanceof Player p && p.m_6084_() && !p.m_7500_() && !p.m_5833_() ? p : null;
	}

	@Override
	public void m_8037_() {
		Player skinOwner = resolveSkinOwner();
		if (skinOwner == null) return;
		mob.m_21563_().m_24960_(skinOwner, 30.0F, 30.0F);

		if (mob.getMpPhase() == MpPhase.MIRROR) {
			tickMirror(skinOwner);
			return;
		}

		tickHidden(skinOwner);
	}

	// ================= HIDDEN BEHAVIOR =================

	private void tickHidden(Player skinOwner) {
		// --- Hunt trigger check ---
		Player target = resolveTarget();
		// The together timer only runs when the target is someone other than the skin owner.
		if (target != null && target != skinOwner) {
			boolean physicallyTogether = skinOwner.m_20280_(target) <= TOGETHER_THRESHOLD * TOGETHER_THRESHOLD;
			// Sight is only checked between 20 and 50 blocks. Either player seeing the other
			// counts as together.
			boolean visuallySpotted = !physicallyTogether
					&& skinOwner.m_20280_(target) <= VISUAL_RANGE * VISUAL_RANGE
					&& (skinOwner.m_142582_(target) || target.m_142582_(skinOwner));
			boolean together = physicallyTogether || visuallySpotted;
			if (together) {
				mob.setTogetherTimerTicks(0);
			} else {
				int t = mob.getTogetherTimerTicks() + 1;
				// At 300 ticks apart the mob starts hunting, and startHunting resets the stored
				// timer.
				if (t >= TOGETHER_TIMER_THRESHOLD_TICKS) {
					startHunting(target);
					return;
				}
				mob.setTogetherTimerTicks(t);
			}
		}

		// --- Mirror spawn roll ---
		if (mirrorRollCooldown-- <= 0) {
			// Because of the post-decrement above, a roll happens every 21 ticks, not 20.
			mirrorRollCooldown = MIRROR_CHECK_INTERVAL_TICKS;
			if (tryStartMirror(skinOwner)) return; // phase changed; next tick is mirror behavior
		}

		// --- Hide / flee: move away while the skin owner can see the mob, otherwise drift
		// to a random nearby spot.
		double distSqrToOwner = mob.m_20280_(skinOwner);
		// Beyond 20 blocks the mob drifts even when it is on the owner's screen.
		boolean ownerCanSeeMob = distSqrToOwner <= DANGER_RADIUS * DANGER_RADIUS
				&& ImposterDetectionProcedure.isEntityOnPlayerScreen(skinOwner, mob);

		if (repositionCooldown-- <= 0) {
			// When seen, it re-plans every 11 ticks at speed 1.1. When unseen, it re-plans every
			// 41 to 100 ticks at speed 0.8.
			repositionCooldown = ownerCanSeeMob ? 10 : 40 + mob.m_217043_().m_188503_(60);
			Vec3 spot = ownerCanSeeMob ? findFleeSpot(skinOwner) : findDarkSpot();
			// If no ground is found, the current path is left unchanged.
			if (spot != null) {
				double speed = ownerCanSeeMob ? 1.1 : 0.8;
				mob.m_21573_().m_26519_(spot.f_82479_, spot.f_82480_, spot.f_82481_, speed);
			}
		}
	}

	private void startHunting(Player target) {
		mob.setMpPhase(MpPhase.HUNTING);
		mob.setTogetherTimerTicks(0);
		mob.m_21573_().m_26573_();
		mob.m_6710_(target);
	}

	private boolean tryStartMirror(Player skinOwner) {
		// Roll
		if (mob.m_217043_().m_188500_() >= MIRROR_CHANCE_PER_CHECK) return false;

		// Crowd context: another player within 10 blocks
		List<Player> nearby = mob.m_9236_().m_45976_(Player.class,
				new AABB(
						skinOwner.m_20185_() - CROWD_RADIUS, skinOwner.m_20186_() - 4, skinOwner.m_20189_() - CROWD_RADIUS,
						skinOwner.m_20185_() + CROWD_RADIUS, skinOwner.m_20186_() + 4, skinOwner.m_20189_() + CROWD_RADIUS));
		// The box is 20 by 8 by 20 around the skin owner and includes him, so a second player must
		// be in it.
		boolean hasCompany = nearby.stream().anyMatch(p -> p != skinOwner);
		if (!hasCompany) return false;

		// Target visibility freeze: if the skin owner is looking at the mob, no mirror.
		if (ImposterDetectionProcedure.isEntityOnPlayerScreen(skinOwner, mob)) return false;

		mob.setMpPhase(MpPhase.MIRROR);
		mob.setMirrorTimerTicks(0);
		wasSkinOwnerSwinging = false;
		return true;
	}

	// ================= MIRROR BEHAVIOR =================

	private void tickMirror(Player skinOwner) {
		// Approach if too far
		double distSqr = mob.m_20280_(skinOwner);
		// Beyond 3 blocks the mob only walks toward him, and the mirror timer does not advance.
		if (distSqr > MIRROR_APPROACH_DIST * MIRROR_APPROACH_DIST) {
			mob.m_21573_().m_5624_(skinOwner, 0.9);
			mob.m_21563_().m_24960_(skinOwner, 30.0F, 30.0F);
			return; // approach phase has no other behavior
		}

		mob.m_21573_().m_26573_();
		mob.m_21563_().m_24960_(skinOwner, 30.0F, 30.0F);

		// Mirror pose: sneak when sneaking
		mob.m_20124_(skinOwner.m_6144_() ? Pose.CROUCHING : Pose.STANDING);

		// Mirror arm swing (rising edge only)
		if (skinOwner.f_20911_ && !wasSkinOwnerSwinging) {
			// Only the start of a swing is copied. Copying the flag itself would swing on every
			// tick it stays true.
			mob.m_6674_(InteractionHand.MAIN_HAND);
		}
		wasSkinOwnerSwinging = skinOwner.f_20911_;

		// Mirror jump while the skin owner is airborne and moving upward
		if (!skinOwner.m_20096_() && skinOwner.m_20184_().f_82480_ > 0.1 && mob.m_20096_()) {
			// Copies a jump only while the owner rises faster than 0.1 and the mob is on the
			// ground.
			mob.m_21569_().m_24901_();
		}

		// Tick mirror timer
		int t = mob.getMirrorTimerTicks() + 1;
		if (t >= MIRROR_TIMER_THRESHOLD_TICKS) {
			// Reveals after 300 ticks within reach. The timer is not stored at 300.
			ImposterRevealProcedure.triggerRandom(mob);
			return;
		}
		mob.setMirrorTimerTicks(t);
	}

	// ================= POSITIONING HELPERS =================

	private Vec3 findFleeSpot(Player away) {
		double dx = mob.m_20185_() - away.m_20185_();
		double dz = mob.m_20189_() - away.m_20189_();
		double len = Math.sqrt(dx * dx + dz * dz);
		// If the owner is straight above or below, this falls back to fleeing along +X.
		if (len < 0.001) {
			dx = 1.0;
			dz = 0.0;
			len = 1.0;
		}
		// Flees 10 to 18 blocks straight away from the owner horizontally.
		double dist = 10.0 + mob.m_217043_().m_188500_() * 8.0;
		double x = mob.m_20185_() + (dx / len) * dist;
		double z = mob.m_20189_() + (dz / len) * dist;
		return groundedVec(x, z);
	}

	private Vec3 findDarkSpot() {
		double angle = mob.m_217043_().m_188500_() * Math.PI * 2.0;
		// For example, a random value of 0.5 gives 14 blocks.
		double dist = HIDE_SEARCH_RADIUS_MIN
				+ mob.m_217043_().m_188500_() * (HIDE_SEARCH_RADIUS_MAX - HIDE_SEARCH_RADIUS_MIN);
		double x = mob.m_20185_() + Math.cos(angle) * dist;
		double z = mob.m_20189_() + Math.sin(angle) * dist;
		return groundedVec(x, z);
	}

	private Vec3 groundedVec(double x, double z) {
		// The scan starts 4 blocks above the mob's height, so ground up to 4 blocks higher can be
		// found.
		BlockPos ground = findGround(BlockPos.m_274561_(x, mob.m_20186_() + 4, z));
		if (ground == null) return null;
		// The target is the block just above the ground found.
		return new Vec3(x, ground.m_123342_() + 1, z);
	}

	private BlockPos findGround(BlockPos start) {
		Level level = mob.m_9236_();
		BlockPos.MutableBlockPos pos = start.m_122032_();
		// Scans 24 blocks, from 4 above to 19 below the mob's height, and stops at unloaded
		// blocks.
		for (int i = 0; i < 24; i++) {
			if (!level.m_46749_(pos))
				return null;
			// Ground is a non-air block with two air blocks above it.
			if (!level.m_8055_(pos).m_60795_()
					&& level.m_8055_(pos.m_7494_()).m_60795_()
					&& level.m_8055_(pos.m_6630_(2)).m_60795_()) {
				// Returns a copy because pos is mutable.
				return pos.m_7949_();
			}
			pos.m_122184_(0, -1, 0);
		}
		return null;
	}
}

package net.mcreator.imposter.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.mcreator.imposter.ai.MpPhase;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * Handles REVEAL_HIDE and REVEAL_FLEE phases in single-player and multiplayer.
 * Active whenever mpPhase is REVEAL_HIDE or REVEAL_FLEE.
 *
 * REVEAL_HIDE: walk to a wall within 6 blocks and build an enclosure (wall on each horizontal
 * side + roof). Falls back to building in place if no wall found within 6 blocks. Despawns when done.
 *
 * REVEAL_FLEE: run away from nearby players; despawn when no players are within 24 blocks
 * (after a 1 second grace period), when no nearby player can see it, or after 20 seconds.
 */
public class ImposterRevealGoal extends Goal {

	private final ImposterEntity mob;

	// Hide (build structure) phase
	private static final int HIDE_MAX_APPROACH_TICKS = 5 * 20;
	private static final double HIDE_WALL_SEARCH_MAX_DIST = 6.0;
	/**
	 * Null until the first hide tick picks a spot.
	 */
	private BlockPos hideBuildPos = null;
	private int hideTicks = 0;

	// Flee phase
	private static final int FLEE_MAX_TICKS = 20 * 20;
	private static final double FLEE_SAFE_DISTANCE = 24.0;
	private int fleeTicks = 0;

	public ImposterRevealGoal(ImposterEntity mob) {
		this.mob = mob;
		this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		if (mob.m_9236_().m_5776_()) return false;
		// Both single-player and multiplayer run REVEAL_HIDE / REVEAL_FLEE in this goal.
		MpPhase phase = mob.getMpPhase();
		return phase == MpPhase.REVEAL_HIDE || phase == MpPhase.REVEAL_FLEE;
	}

	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		hideBuildPos = null;
		hideTicks = 0;
		fleeTicks = 0;
		// Clears the target so nothing keeps chasing players during the reveal.
		mob.m_6710_(null);
	}

	@Override
	public void m_8041_() {
		mob.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		if (mob.getMpPhase() == MpPhase.REVEAL_HIDE) {
			tickHide();
		} else if (mob.getMpPhase() == MpPhase.REVEAL_FLEE) {
			tickFlee();
		}
	}

	private void tickHide() {
		hideTicks++;

		// Find structure position on first tick
		if (hideBuildPos == null) {
			// The first tick only picks the spot and starts walking. Building waits for a later
			// tick.
			hideBuildPos = findWallAlcove();
			if (hideBuildPos == null) {
				// No wall found — build where the mob stands
				hideBuildPos = mob.m_20183_();
			}
			mob.m_21573_().m_26519_(
					hideBuildPos.m_123341_() + 0.5, hideBuildPos.m_123342_(), hideBuildPos.m_123343_() + 0.5, 1.0);
			return;
		}

		// Wait until at structure or timeout
		double distSqr = mob.m_20183_().m_123331_(hideBuildPos);
		// This is a block-position distance. Within 1.5 means the same block or a neighbour that
		// differs by one in at most two axes.
		boolean closeEnough = distSqr <= 1.5 * 1.5;
		// After 100 ticks the mob builds wherever it stands, even short of the spot.
		boolean timedOut = hideTicks >= HIDE_MAX_APPROACH_TICKS;

		if (!closeEnough && !timedOut) {
			mob.m_21573_().m_26519_(
					hideBuildPos.m_123341_() + 0.5, hideBuildPos.m_123342_(), hideBuildPos.m_123343_() + 0.5, 1.0);
			return;
		}

		// At position — build enclosure and despawn
		buildEnclosure(mob.m_20183_());
		mob.m_146870_();
	}

	/**
	 * Scan outward from the mob's position in all 4 horizontal directions up to 6 blocks.
	 * Returns the first stand-position one step in front of a wall found, or null.
	 */
	private BlockPos findWallAlcove() {
		Level level = mob.m_9236_();
		BlockPos origin = mob.m_20183_();
		for (Direction dir : Direction.Plane.HORIZONTAL) {
			// Checks 1 to 6 blocks in each direction in turn. The first usable spot wins.
			for (int d = 1; d <= (int) HIDE_WALL_SEARCH_MAX_DIST; d++) {
				BlockPos check = origin.m_5484_(dir, d);
				// An unloaded block ends that direction without loading it.
				if (!level.m_46749_(check))
					break;
				if (isSolid(level, check)) {
					// Place the mob one block in front of the wall
					BlockPos stand = check.m_121945_(dir.m_122424_());
					if (isOpenSpace(level, stand))
						return stand;
					break; // wall but no room in front
				}
				// A block that is neither solid nor open ends the search in that direction.
				if (!isOpenSpace(level, check))
					break; // something in the way
			}
		}
		return null;
	}

	/**
	 * Place blocks on all four horizontal sides at feet and head height, then one roof block
	 * above head height. Only places blocks into air (won't overwrite existing structures).
	 */
	private void buildEnclosure(BlockPos center) {
		Level level = mob.m_9236_();

		// Wall in all four sides at feet and head height
		for (Direction dir : Direction.Plane.HORIZONTAL) {
			BlockPos feet = center.m_121945_(dir);
			BlockPos head = feet.m_7494_();
			// Only air is replaced, so at most 8 side blocks and 1 roof block are placed.
			if (level.m_8055_(feet).m_60795_())
				level.m_46597_(feet, Blocks.f_50652_.m_49966_());
			if (level.m_8055_(head).m_60795_())
				level.m_46597_(head, Blocks.f_50652_.m_49966_());
		}

		// Roof (one block above head height)
		BlockPos top = center.m_6630_(2);
		if (level.m_8055_(top).m_60795_())
			level.m_46597_(top, Blocks.f_50652_.m_49966_());
	}

	private boolean isSolid(Level level, BlockPos pos) {
		return !level.m_8055_(pos).m_60795_()
				&& level.m_8055_(pos).m_60838_(level, pos);
	}

	private boolean isOpenSpace(Level level, BlockPos pos) {
		// Both blocks must be loaded before their states are read.
		if (!level.m_46749_(pos) || !level.m_46749_(pos.m_7494_()))
			return false;
		return level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_();
	}

	// ================= FLEE phase =================

	private void tickFlee() {
		fleeTicks++;

		// The box is 48 by 16 by 48 around the mob.
		List<Player> nearby = mob.m_9236_().m_45976_(Player.class,
				new AABB(
						mob.m_20185_() - FLEE_SAFE_DISTANCE, mob.m_20186_() - 8,
						mob.m_20189_() - FLEE_SAFE_DISTANCE,
						mob.m_20185_() + FLEE_SAFE_DISTANCE, mob.m_20186_() + 8,
						mob.m_20189_() + FLEE_SAFE_DISTANCE));

		boolean timedOut = fleeTicks >= FLEE_MAX_TICKS;
		// Despawn on timeout, or once no players remain in range after a short grace period.
		if (timedOut || (nearby.isEmpty() && fleeTicks > 20)) {
			despawnMob();
			return;
		}

		if (nearby.isEmpty())
			return; // grace period: nobody nearby yet

		double avgX = nearby.stream().mapToDouble(Entity::m_20185_).average().orElse(mob.m_20185_());
		double avgZ = nearby.stream().mapToDouble(Entity::m_20189_).average().orElse(mob.m_20189_());
		double dx = mob.m_20185_() - avgX;
		double dz = mob.m_20189_() - avgZ;
		double len = Math.sqrt(dx * dx + dz * dz);
		// When the mob is at the players' average, it picks a random direction. The added 0.001
		// keeps len above zero.
		if (len < 0.001) {
			dx = mob.m_217043_().m_188500_() - 0.5;
			dz = mob.m_217043_().m_188500_() - 0.5;
			len = Math.sqrt(dx * dx + dz * dz) + 0.001;
		}
		// The path goal is 12 blocks away from the players' average, at speed 1.3.
		double targetX = mob.m_20185_() + (dx / len) * 12.0;
		double targetZ = mob.m_20189_() + (dz / len) * 12.0;
		mob.m_21573_().m_26519_(targetX, mob.m_20186_(), targetZ, 1.3);

		// Vanish once no nearby player can see the mob and all are far enough away
		boolean anyoneSees = nearby.stream().anyMatch(p -> p.m_142582_(mob) && p.m_20270_(mob) <= FLEE_SAFE_DISTANCE);
		// Box corners lie past 24 blocks. The mob vanishes only when every player in the box is
		// that far and none within 24 blocks can see it.
		boolean allFar = nearby.stream().allMatch(p -> p.m_20270_(mob) > FLEE_SAFE_DISTANCE);
		if (!anyoneSees && allFar) {
			mob.m_146870_();
		}
	}

	private void despawnMob() {
		mob.m_146870_();
	}
}

package net.mcreator.imposter.entity.ai;

import java.util.EnumSet;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * While {@code stalkerPhaseActive} is set on the {@link ImposterAIState}, keeps
 * the mob at a random spot behind and to the side of the nearest player,
 * walking there when close and teleporting there when far and unobserved.
 */
public class StalkerEdgeGoal extends Goal {
	private final ImposterEntity mob;
	private static final double MIN_DISTANCE = 14.0;
	private static final double MAX_DISTANCE = 26.0;
	private static final double EDGE_ANGLE_MIN_DEG = 55.0;
	private static final double EDGE_ANGLE_MAX_DEG = 100.0;
	private static final double SEARCH_RADIUS = 40.0;
	private static final double TELEPORT_DISTANCE_SQR = 6.0 * 6.0;

	private int repositionCooldown = 0;
	private int teleportCooldown = 0;
	private Vec3 currentTarget = null;

	public StalkerEdgeGoal(ImposterEntity mob) {
		this.mob = mob;
		m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	/**
	 * The player is the nearest one within 40 blocks, so the goal ends once no player is that
	 * close.
	 */
	@Override
	public boolean m_8036_() {
		if (mob.m_9236_().m_5776_())
			return false;
		if (!ImposterAIState.isSingleplayerBehavior(mob.m_9236_()))
			return false;
		ImposterAIState state = ImposterAIState.get(mob.m_9236_());
		if (!state.stalkerPhaseActive)
			return false;
		return findTargetPlayer() != null;
	}

	@Override
	public boolean m_8045_() {
		return m_8036_();
	}

	private Player findTargetPlayer() {
		// Any player in range, not only the behavior player.
		return mob.m_9236_().m_45930_(mob, SEARCH_RADIUS);
	}

	@Override
	public void m_8056_() {
		repositionCooldown = 0;
		teleportCooldown = 0;
		currentTarget = null;
	}

	@Override
	public void m_8041_() {
		// Clearing the target makes a restart choose a fresh spot rather than reuse a stale one.
		currentTarget = null;
		mob.m_21573_().m_26573_();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8037_() {
		Player player = findTargetPlayer();
		if (player == null)
			return;
		// Always look at the nearest player, even if far away.
		mob.m_21563_().m_24960_(player, 30, 30);
		// Pick a new edge position every 10-19 ticks.
		if (repositionCooldown-- <= 0) {
			// The cooldown is 10 to 19 ticks. A null candidate keeps the previous target.
			repositionCooldown = 10 + mob.m_217043_().m_188503_(10);
			Vec3 candidate = computeEdgePosition(player);
			if (candidate != null) {
				currentTarget = candidate;
			}
		}
		if (currentTarget == null)
			return;
		double distSqrToTarget = mob.m_20182_().m_82557_(currentTarget);
		boolean playerLooksAtMob = isPlayerLookingAt(player,
				mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.5, 0));
		// Teleport only when the cooldown has run out and the player is not looking at the mob.
		if (teleportCooldown > 0)
			teleportCooldown--;
		// Teleporting needs more than 6 blocks to go. Between 2 and 6 blocks, or when teleporting
		// is blocked, the mob walks. Within 2 blocks it stays still.
		if (distSqrToTarget > TELEPORT_DISTANCE_SQR && teleportCooldown <= 0 && !playerLooksAtMob) {
			if (tryTeleportTo(currentTarget)) {
				// The cooldown of 60 to 99 ticks is only set on success, so a refused teleport can
				// be retried on the next tick.
				teleportCooldown = 60 + mob.m_217043_().m_188503_(40);
			}
		} else if (distSqrToTarget > 4.0) {
			// Walk the remaining distance with the regular navigation.
			if (!mob.m_21573_().m_26519_(currentTarget.f_82479_, currentTarget.f_82480_, currentTarget.f_82481_, 0.85)) {
				// No path — pick a new target sooner.
				repositionCooldown = Math.min(repositionCooldown, 5);
			}
		}
	}

	private boolean isPlayerLookingAt(Player player, Vec3 targetPos) {
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 toTarget = targetPos.m_82546_(player.m_146892_()).m_82541_();
		double dot = look.m_82526_(toTarget);
		// 0.65 ≈ within about 50 degrees of the look direction
		return dot > 0.65;
	}

	private Vec3 computeEdgePosition(Player player) {
		double yaw = Math.toRadians(player.m_146908_());
		// Random side and a random angle off the straight-behind direction.
		double side = mob.m_217043_().m_188499_() ? 1.0 : -1.0;
		double angleOffsetDeg = EDGE_ANGLE_MIN_DEG + mob.m_217043_().m_188500_() * (EDGE_ANGLE_MAX_DEG - EDGE_ANGLE_MIN_DEG);
		// The angle is 55 to 100 degrees off straight behind, on a random side. For example, yaw
		// 0, side +1, an offset of 90 and a distance of 20 give angle = 270 degrees, dx = 20 and
		// dz = 0.
		double angle = yaw + Math.PI + side * Math.toRadians(angleOffsetDeg);
		double dist = MIN_DISTANCE + mob.m_217043_().m_188500_() * (MAX_DISTANCE - MIN_DISTANCE);
		double dx = -Math.sin(angle) * dist;
		double dz = Math.cos(angle) * dist;
		double x = player.m_20185_() + dx;
		double z = player.m_20189_() + dz;
		// The scan starts 4 blocks above the player so that targets on slightly higher ground are
		// found.
		BlockPos ground = findGround(BlockPos.m_274561_(x, player.m_20186_() + 4, z));
		if (ground == null)
			return null;
		return new Vec3(x, ground.m_123342_() + 1, z);
	}

	private BlockPos findGround(BlockPos start) {
		Level level = mob.m_9236_();
		BlockPos.MutableBlockPos pos = start.m_122032_();
		// Scans at most 24 blocks down, from player y + 4 to y - 19. It gives up at the first
		// block that fails the level check.
		for (int i = 0; i < 24; i++) {
			if (!level.m_46749_(pos))
				return null;
			if (level.m_8055_(pos).m_60795_() || level.m_8055_(pos).m_204336_(BlockTags.f_13035_)
					|| level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
				pos.m_122184_(0, -1, 0);
				continue;
			}
			// A floor counts only if the two blocks above it are air, leaving room to stand.
			if (level.m_8055_(pos.m_7494_()).m_60795_() && level.m_8055_(pos.m_6630_(2)).m_60795_()) {
				return pos.m_7949_();
			}
			pos.m_122184_(0, -1, 0);
		}
		return null;
	}

	private boolean tryTeleportTo(Vec3 target) {
		// If the level check on the target block fails, the mob stays where it is.
		if (!mob.m_9236_().m_46805_(BlockPos.m_274446_(target)))
			return false;
		mob.m_7678_(target.f_82479_, target.f_82480_, target.f_82481_, mob.m_146908_(), mob.m_146909_());
		mob.applyTeleportCloak();
		return true;
	}
}

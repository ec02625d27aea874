/*
 * Spawns a cutout figure for a corner jumpscare as the player walks toward a wall.
 * CutoutCornerFinder supplies the wall, a hidden start and a reveal point, and the figure is
 * placed hidden, bound to the player and started on its jumpscare. trigger finds and spawns in one
 * call, while findApproachingCorner and spawnAt let a caller look first and spawn later.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class CutoutCornerJumpscareProcedure {
	/**
	 * Walls are scanned up to 5 blocks ahead and must be within 3 blocks horizontally.
	 */
	private static final int SCAN_DISTANCE = 5;
	private static final double TRIGGER_DISTANCE = 3.0D;

	public static boolean trigger(ServerLevel world, ServerPlayer player) {
		BlockPos wallAhead = findApproachingCorner(world, player);
		return wallAhead != null && spawnAt(world, player, wallAhead);
	}

	public static BlockPos findApproachingCorner(ServerLevel world, ServerPlayer player) {
		CutoutCornerFinder.JumpscareCorner corner = CutoutCornerFinder.findApproachingCorner(world, player,
				SCAN_DISTANCE, TRIGGER_DISTANCE);
		return corner == null ? null : corner.wallPos;
	}

	/**
	 * Repeats the search and spawns only if it still ends at the same wall, so a player who has
	 * turned or moved since the first look gets no spawn.
	 */
	public static boolean spawnAt(ServerLevel world, ServerPlayer player, BlockPos wallAhead) {
		CutoutCornerFinder.JumpscareCorner corner = CutoutCornerFinder.findApproachingCorner(world, player,
				SCAN_DISTANCE, TRIGGER_DISTANCE);
		if (corner == null || !corner.wallPos.equals(wallAhead))
			return false;
		return spawnJumpscare(world, player, corner.hiddenPos, corner.revealPos);
	}

	private static boolean spawnJumpscare(ServerLevel world, ServerPlayer player, Vec3 hiddenPos, Vec3 revealPos) {
		CutoutEntity cutout = new CutoutEntity(ImposterModEntities.CUTOUT.get(), world);
		// The figure starts hidden but is turned toward the player as seen from the reveal spot.
		cutout.m_7678_(hiddenPos.f_82479_, hiddenPos.f_82480_, hiddenPos.f_82481_,
				facingYaw(revealPos, player.m_20182_()), 0.0F);
		if (!world.m_45786_(cutout))
			return false;
		cutout.setPlayerUuid(player.m_20148_());
		cutout.setAssignedPlayerName(player.m_36316_().getName());
		cutout.markScripted();
		cutout.beginCornerJumpscare(hiddenPos, revealPos);
		world.m_7967_(cutout);
		return true;
	}

	/**
	 * Yaw in degrees with 0 looking toward +Z; for a target due +X, atan2(0, 1) is 0, and
	 * subtracting 90 gives -90.
	 */
	private static float facingYaw(Vec3 from, Vec3 to) {
		double dx = to.f_82479_ - from.f_82479_;
		double dz = to.f_82481_ - from.f_82481_;
		return (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
	}

}

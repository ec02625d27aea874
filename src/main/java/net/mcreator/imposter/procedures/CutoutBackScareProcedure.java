/*
 * Spawns a scripted cutout four blocks behind a player, on a floor found near the player's height
 * and facing along the player's own yaw, then starts its back scare. It returns false when no
 * floor is found or when the spot fails the safety or spawn-space checks.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class CutoutBackScareProcedure {
	private static final double SPAWN_DISTANCE = 4.0D;

	private CutoutBackScareProcedure() {}

	public static boolean trigger(ServerLevel level, ServerPlayer player) {
		// Yaw 0 gives forward (0, 1), placing the target 4 blocks toward negative Z; yaw 90 gives
		// forward (-1, 0), placing it 4 blocks toward positive X.
		double angle = Math.toRadians(player.m_146908_());
		double forwardX = -Math.sin(angle);
		double forwardZ = Math.cos(angle);
		double targetX = player.m_20185_() - forwardX * SPAWN_DISTANCE;
		double targetZ = player.m_20189_() - forwardZ * SPAWN_DISTANCE;
		BlockPos floorPos = findCurrentFloor(level, targetX, player.m_20186_(), targetZ);
		if (floorPos == null)
			return false;

		Vec3 spawn = new Vec3(targetX, floorPos.m_123342_() + 1.0D, targetZ);
		CutoutEntity cutout = new CutoutEntity(ImposterModEntities.CUTOUT.get(), level);
		cutout.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), 0.0F);
		// The cutout is positioned first because the spawn-space check reads its set position.
		if (!CutoutCornerFinder.isSafePosition(level, spawn) || !level.m_45786_(cutout))
			return false;
		cutout.setPlayerUuid(player.m_20148_());
		cutout.setAssignedPlayerName(player.m_36316_().getName());
		cutout.markScripted();
		cutout.beginBackScare();
		level.m_7967_(cutout);
		return true;
	}

	private static BlockPos findCurrentFloor(ServerLevel level, double x, double y, double z) {
		BlockPos center = BlockPos.m_274561_(x, y, z);
		// Alternates below then above at growing distance up to 6 blocks, returning the block
		// under the first open two-high space whose collision shape is not empty; at dy 0 the
		// starting block is tested twice.
		for (int dy = 0; dy <= 6; dy++) {
			for (int sign : new int[]{-1, 1}) {
				BlockPos stand = new BlockPos(center.m_123341_(), center.m_123342_() + dy * sign, center.m_123343_());
				if (!CutoutAmbushProcedure.isOpenSpace(level, stand)) continue;
				if (!level.m_8055_(stand.m_7495_()).m_60812_(level, stand.m_7495_()).m_83281_())
					return stand.m_7495_();
			}
		}
		return null;
	}
}

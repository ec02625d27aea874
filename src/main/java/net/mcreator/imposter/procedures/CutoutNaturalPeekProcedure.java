/*
 * Moves an existing cutout to the nearest ambush corner 4 to 24 blocks from its assigned player
 * and starts its wall ambush there, turned toward that player. It returns false and leaves the
 * cutout untouched when there is no such player or corner, or when the hide height differs from
 * the cutout's by more than one block.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.entity.CutoutEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class CutoutNaturalPeekProcedure {
	public static boolean tryApplyPeekPose(ServerLevel world, CutoutEntity cutout) {
		if (!(cutout.getAssignedPlayer() instanceof ServerPlayer assigned)) return false;
		CutoutCornerFinder.AmbushCorner corner = CutoutCornerFinder.findNearestAmbushCorner(world, assigned, 4, 24);
		if (corner == null || Math.abs(cutout.m_20186_() - corner.hidePos.f_82480_) > 1.0D) return false;
		cutout.m_146884_(corner.hidePos);
		double dx = assigned.m_20185_() - corner.hidePos.f_82479_;
		double dz = assigned.m_20189_() - corner.hidePos.f_82481_;
		cutout.m_146922_((float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F);
		cutout.beginWallAmbush(corner.peekPos, corner.hidePos);
		return true;
	}
}

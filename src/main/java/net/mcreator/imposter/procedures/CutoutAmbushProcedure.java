package net.mcreator.imposter.procedures;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CutoutAmbushProcedure {
	// Search range for the explicitly triggered ambush, along the player's view.
	private static final int TEST_SEARCH_MIN_DIST = 8;
	private static final int TEST_SEARCH_MAX_DIST = 32;
	// Search range for the automatic ambush: a tight ring around the player.
	private static final int AUTO_SEARCH_MIN_DIST = 1;
	private static final int AUTO_SEARCH_MAX_DIST = 16;
	static final double PEEK_OFFSET = 0.18;

	/**
	 * Explicit trigger that searches along the player's view from 8 to 32 blocks out. It returns
	 * false without spawning when no corner is found.
	 */
	public static boolean trigger(ServerLevel level, ServerPlayer player) {
		CutoutCornerFinder.AmbushCorner corner = CutoutCornerFinder.findAmbushCornerAlongView(
				level, player, TEST_SEARCH_MIN_DIST, TEST_SEARCH_MAX_DIST);
		if (corner == null)
			return false;
		return spawn(level, player, corner.peekPos, corner.hidePos);
	}

	// Ambient roll. Picks the nearest corner in a tight radius. If no suitable
	// corner is nearby, the roll simply does nothing -- the next interval will
	// try again.
	static boolean triggerAutomatic(ServerLevel level, ServerPlayer player) {
		CutoutCornerFinder.AmbushCorner corner = CutoutCornerFinder.findNearestAmbushCorner(
				level, player, AUTO_SEARCH_MIN_DIST, AUTO_SEARCH_MAX_DIST);
		if (corner == null)
			return false;
		return spawn(level, player, corner.peekPos, corner.hidePos);
	}

	/**
	 * Scans 15 levels, from 6 above around down to 8 below. It returns the block under the first
	 * open stand spot that passes the check, or null if none does.
	 */
	public static BlockPos findFloor(ServerLevel level, BlockPos around) {
		// Look from above the surface downward so we snap to the topmost floor.
		for (int y = around.m_123342_() + 6; y >= around.m_123342_() - 8; y--) {
			BlockPos stand = new BlockPos(around.m_123341_(), y, around.m_123343_());
			if (isOpenSpace(level, stand) && !level.m_8055_(stand.m_7495_()).m_60812_(level, stand.m_7495_()).m_83281_())
				return stand.m_7495_();
		}
		return null;
	}

	/**
	 * A stand spot needs two stacked positions, so both it and the one above must pass each check.
	 */
	static boolean isOpenSpace(ServerLevel level, BlockPos standPos) {
		if (!level.m_46749_(standPos) || !level.m_46749_(standPos.m_7494_()))
			return false;
		return level.m_8055_(standPos).m_60795_()
				&& level.m_8055_(standPos.m_7494_()).m_60795_();
	}

	/**
	 * A wall is two blocks tall: wallPos and the block above must both qualify.
	 */
	static boolean isSolidWall(ServerLevel level, BlockPos wallPos) {
		BlockPos top = wallPos.m_7494_();
		if (!level.m_46749_(wallPos) || !level.m_46749_(top))
			return false;
		return isGenuineWallBlock(level, wallPos) && isGenuineWallBlock(level, top);
	}

	// A wall block must be non-air, outside the excluded tag and pass the shape
	// check. Tree blocks only count when tree anchors are enabled in the config.
	static boolean isGenuineWallBlock(ServerLevel level, BlockPos pos) {
		BlockState state = level.m_8055_(pos);
		if (state.m_60795_() || state.m_204336_(BlockTags.f_13035_))
			return false;
		// An allowed tree block is not accepted here; it still has to pass the final check.
		if (state.m_204336_(BlockTags.f_13106_)) {
			if (!ImpostermodConfiguration.CUTOUT_ALLOW_TREE_ANCHORS.get())
				return false;
		}
		return state.m_60838_(level, pos);
	}

	/**
	 * The spawn is checked before owner, name and scripted state are set. A rejected spawn
	 * therefore returns false and leaves nothing in the level.
	 */
	private static boolean spawn(ServerLevel level, ServerPlayer player, Vec3 peekPos, Vec3 hidePos) {
		CutoutEntity cutout = new CutoutEntity(ImposterModEntities.CUTOUT.get(), level);
		// Face the player as seen from the peek spot.
		float yaw = facingYaw(peekPos, player.m_20182_());
		cutout.m_7678_(hidePos.f_82479_, hidePos.f_82480_, hidePos.f_82481_, yaw, 0.0F);
		if (!level.m_45786_(cutout))
			return false;
		cutout.setPlayerUuid(player.m_20148_());
		cutout.setAssignedPlayerName(player.m_36316_().getName());
		cutout.markScripted();
		cutout.beginWallAmbush(peekPos, hidePos);
		level.m_7967_(cutout);
		return true;
	}

	private static float facingYaw(Vec3 from, Vec3 to) {
		double dx = to.f_82479_ - from.f_82479_;
		double dz = to.f_82481_ - from.f_82481_;
		// 57.29577951308232 is 180/pi, which converts the angle from radians to degrees before the
		// 90 degree shift.
		return (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
	}
}

/*
 * Searches the blocks around a player for spots where a cutout figure can wait behind a wall edge
 * and then step partly into view. Both ambush searches find candidate floors, build a corner with
 * createAmbushCorner, and keep it only if its hide spot is out of the player's sight while a point
 * just past its peek spot is partly in sight. The nearest search scans a ring of columns and
 * scores corners by view angle, while the view search walks straight ahead and returns the first
 * hit. findApproachingCorner instead looks for a two-high wall ahead of the player and a hiding
 * cell beside the cell before it. Every check is a stateless read of the level built from
 * isStanding, isSafePosition and eye-to-body ray casts.
 */
package net.mcreator.imposter.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CutoutCornerFinder {
	/**
	 * Half width and height of the box that isSafePosition tests for the figure, giving a 0.6 by
	 * 1.8 block footprint.
	 */
	private static final double CUTOUT_HALF_WIDTH = 0.30D;
	private static final double CUTOUT_HEIGHT = 1.80D;
	private static final double SAFE_MARGIN = 0.02D;
	/**
	 * How far, in blocks, the peek and reveal spots are pulled back from a block centre along each
	 * axis used.
	 */
	private static final double PEEK_OFFSET = 0.18000000000000002D;
	/**
	 * Minimum cosine between the player's horizontal look and the direction to a corner; 0.25
	 * admits about 75 degrees either side.
	 */
	private static final double FOV_DOT = 0.25D;
	/**
	 * With 0, only floors whose standing level equals the player's feet level are kept.
	 */
	private static final int MAX_FLOOR_LEVEL_DELTA = 0;

	private CutoutCornerFinder() {
	}

	/**
	 * Result of an ambush search: cornerPos is the wall edge, hidePos is where the figure waits
	 * out of sight, peekPos is where it steps to be seen, and forward and side record the layout
	 * used to build them.
	 */
	public static final class AmbushCorner {
		public final BlockPos standPos;
		public final Direction forward;
		public final Direction side;
		public final Vec3 cornerPos;
		public final Vec3 peekPos;
		public final Vec3 hidePos;

		AmbushCorner(BlockPos standPos, Direction forward, Direction side, Vec3 cornerPos, Vec3 peekPos, Vec3 hidePos) {
			this.standPos = standPos;
			this.forward = forward;
			this.side = side;
			this.cornerPos = cornerPos;
			this.peekPos = peekPos;
			this.hidePos = hidePos;
		}
	}

	/**
	 * wallPos is the obstruction ahead of the player, hiddenPos is a cell beside the approach, and
	 * revealPos is the point just before the wall.
	 */
	static final class JumpscareCorner {
		final BlockPos wallPos;
		final Vec3 hiddenPos;
		final Vec3 revealPos;

		JumpscareCorner(BlockPos wallPos, Vec3 hiddenPos, Vec3 revealPos) {
			this.wallPos = wallPos;
			this.hiddenPos = hiddenPos;
			this.revealPos = revealPos;
		}
	}

	/**
	 * Tries every column in the ring, with all four horizontal forward directions and both
	 * perpendicular sides, and returns the best corner or null. A corner must be concealed at
	 * hidePos, partly visible at its visual peek, within FOV_DOT of the look and lie ahead of the
	 * player along its forward direction.
	 */
	public static AmbushCorner findNearestAmbushCorner(ServerLevel world, ServerPlayer player, int minDistance, int maxDistance) {
		BlockPos feet = player.m_20183_();
		AmbushCorner bestCorner = null;
		double bestDistance = Double.MAX_VALUE;
		// Starting at -1 lets the first accepted corner win, since accepted dots are at least
		// FOV_DOT.
		double bestDot = -1.0D;
		for (int dx = -maxDistance; dx <= maxDistance; ++dx) {
			for (int dz = -maxDistance; dz <= maxDistance; ++dz) {
				// Ring test in blocks; for example dx=3, dz=4 gives 5, which is kept for
				// minDistance 4 and maxDistance 24.
				double distance = Math.sqrt((double) dx * dx + (double) dz * dz);
				if (distance < (double) minDistance || distance > maxDistance)
					continue;
				BlockPos floorPos = findFloor(world, feet.m_123341_() + dx, feet.m_123342_(), feet.m_123343_() + dz);
				if (floorPos == null)
					continue;
				BlockPos standPos = floorPos.m_7494_();
				if (Math.abs(standPos.m_123342_() - feet.m_123342_()) > MAX_FLOOR_LEVEL_DELTA)
					continue;
				for (Direction forward : Direction.Plane.HORIZONTAL) {
					for (Direction side : new Direction[] { forward.m_122428_(), forward.m_122427_() }) {
						AmbushCorner corner = createAmbushCorner(world, standPos, forward, side);
						if (corner == null || !isConcealed(world, player, corner.hidePos)
								|| !isPartlyVisible(world, player, visualPeek(corner)))
							continue;
						double dot = horizontalViewDot(player, corner.cornerPos);
						if (dot < FOV_DOT || !isApproachedFromFront(player, corner))
							continue;
						// Squared distance is enough for comparing. With the 0.08 band, a corner
						// at dot 0.90 replaces a best of 0.85 only if it is closer, while one at
						// 0.95 replaces it regardless.
						double cornerDistance = player.m_20182_().m_82557_(corner.peekPos);
						// Prefer corners nearer the view centre; near ties go to the closer corner
						if (dot > bestDot + 0.08D || Math.abs(dot - bestDot) <= 0.08D && cornerDistance < bestDistance) {
							bestCorner = corner;
							bestDistance = cornerDistance;
							bestDot = dot;
						}
					}
				}
			}
		}
		return bestCorner;
	}

	/**
	 * Walks the cells along the player's facing from minDistance to maxDistance and returns the
	 * first corner, trying the two sides in order, that is concealed at hidePos and partly visible
	 * at its visual peek. Unlike the ring search, it has no angle, approach or scoring test.
	 */
	public static AmbushCorner findAmbushCornerAlongView(ServerLevel world, ServerPlayer player, int minDistance, int maxDistance) {
		// The yaw becomes a horizontal direction, so this scan runs along one grid axis only.
		Direction forward = Direction.m_122364_(player.m_146908_());
		BlockPos feet = player.m_20183_();
		for (int distance = minDistance; distance <= maxDistance; ++distance) {
			BlockPos floorPos = findFloor(world, feet.m_123341_() + forward.m_122429_() * distance, feet.m_123342_(), feet.m_123343_() + forward.m_122431_() * distance);
			if (floorPos == null)
				continue;
			BlockPos standPos = floorPos.m_7494_();
			if (Math.abs(standPos.m_123342_() - feet.m_123342_()) > MAX_FLOOR_LEVEL_DELTA)
				continue;
			for (Direction side : new Direction[] { forward.m_122428_(), forward.m_122427_() }) {
				AmbushCorner corner = createAmbushCorner(world, standPos, forward, side);
				if (corner != null && isConcealed(world, player, corner.hidePos)
						&& isPartlyVisible(world, player, visualPeek(corner)))
					return corner;
			}
		}
		return null;
	}

	/**
	 * Cosine of the horizontal angle between the player's yaw and the direction to target,
	 * ignoring pitch; with yaw 0 the view is (0, 0, 1), so a target due +Z gives 1.
	 */
	private static double horizontalViewDot(ServerPlayer player, Vec3 target) {
		double radians = Math.toRadians(player.m_146908_());
		Vec3 view = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
		Vec3 toTarget = new Vec3(target.f_82479_ - player.m_20185_(), 0.0D, target.f_82481_ - player.m_20189_());
		// A target directly under the player has no direction and counts as straight ahead.
		if (toTarget.m_82556_() < 0.0001D)
			return 1.0D;
		return view.m_82526_(toTarget.m_82541_());
	}

	/**
	 * True when the offset from the player to the corner points along corner.forward, so the
	 * player is on the side that forward leads away from; a player on the corner counts as true.
	 */
	private static boolean isApproachedFromFront(ServerPlayer player, AmbushCorner corner) {
		double dx = corner.cornerPos.f_82479_ - player.m_20185_();
		double dz = corner.cornerPos.f_82481_ - player.m_20189_();
		double distance = Math.sqrt(dx * dx + dz * dz);
		if (distance < 0.001D)
			return true;
		double dot = (corner.forward.m_122429_() * dx + corner.forward.m_122431_() * dz) / distance;
		return dot > 0.0D;
	}

	/**
	 * Needs standPos and the cell along forward open, the cell to side a wall, and the cell ahead
	 * of that wall open, so the wall ends in an edge. The figure hides one cell further to side
	 * when that cell is standable, else at frontPos.
	 */
	private static AmbushCorner createAmbushCorner(ServerLevel world, BlockPos standPos, Direction forward, Direction side) {
		if (!isStanding(world, standPos) || !isStanding(world, standPos.m_121945_(forward)))
			return null;
		BlockPos wallPos = standPos.m_121945_(side);
		if (!CutoutAmbushProcedure.isSolidWall(world, wallPos))
			return null;
		BlockPos frontPos = wallPos.m_121945_(forward);
		if (CutoutAmbushProcedure.isSolidWall(world, frontPos) || !isStanding(world, frontPos))
			return null;
		BlockPos conservativeHide = frontPos.m_121945_(side);
		BlockPos hideBlock = isStanding(world, conservativeHide) ? conservativeHide : frontPos;
		double y = standPos.m_123342_();
		// Example: standPos (0,64,0), forward +Z, side +X gives wall (1,64,0), frontPos (1,64,1),
		// corner (1.0, 1.0), peek (1.32, 1.32) and hide (2.5, 1.5).
		double cornerX = frontPos.m_123341_() + 0.5D - side.m_122429_() * 0.5D - forward.m_122429_() * 0.5D;
		double cornerZ = frontPos.m_123343_() + 0.5D - side.m_122431_() * 0.5D - forward.m_122431_() * 0.5D;
		Vec3 cornerPos = new Vec3(cornerX, y, cornerZ);
		double peekX = frontPos.m_123341_() + 0.5D - forward.m_122429_() * PEEK_OFFSET - side.m_122429_() * PEEK_OFFSET;
		double peekZ = frontPos.m_123343_() + 0.5D - forward.m_122431_() * PEEK_OFFSET - side.m_122431_() * PEEK_OFFSET;
		Vec3 peekPos = new Vec3(peekX, y, peekZ);
		Vec3 hidePos = new Vec3(hideBlock.m_123341_() + 0.5D, y, hideBlock.m_123343_() + 0.5D);
		// The figure moves between hide and peek, so the points in between must be safe too.
		if (!isSafePosition(world, peekPos) || !isSafePosition(world, hidePos) || !isSafePath(world, hidePos, peekPos))
			return null;
		return new AmbushCorner(standPos, forward, side, cornerPos, peekPos, hidePos);
	}

	/**
	 * Steps ahead along the player's facing to the first two-high wall. Returns null if that wall
	 * is farther than revealDistance horizontally or the cell before it is not standable.
	 * Otherwise it tries up to three cells to each side, stopping a side at its first unstandable
	 * cell.
	 */
	static JumpscareCorner findApproachingCorner(ServerLevel world, ServerPlayer player, int maxDistance, double revealDistance) {
		Direction forward = Direction.m_122364_(player.m_146908_());
		BlockPos feet = player.m_20183_();
		for (int distance = 1; distance <= maxDistance; ++distance) {
			BlockPos wallPos = feet.m_5484_(forward, distance);
			if (!isSolidObstruction(world, wallPos))
				continue;
			if (distanceToBlock(player.m_20182_(), wallPos) > revealDistance)
				return null;
			BlockPos standPos = wallPos.m_121945_(forward.m_122424_());
			if (!isStanding(world, standPos))
				return null;
			double y = standPos.m_123342_();
			double centerX = standPos.m_123341_() + 0.5D;
			double centerZ = standPos.m_123343_() + 0.5D;
			// The cell before the wall, pulled back toward the player; for example facing +X with
			// standPos x=10 gives revealX 10.32.
			double revealX = centerX - forward.m_122429_() * PEEK_OFFSET;
			double revealZ = centerZ - forward.m_122431_() * PEEK_OFFSET;
			Vec3 revealPos = new Vec3(revealX, y, revealZ);
			for (Direction side : new Direction[] { forward.m_122428_(), forward.m_122427_() }) {
				for (int sideDistance = 1; sideDistance <= 3; ++sideDistance) {
					BlockPos hideBlock = standPos.m_5484_(side, sideDistance);
					if (!isStanding(world, hideBlock))
						break;
					Vec3 hiddenPos = Vec3.m_82539_(hideBlock);
					if (isSafePosition(world, hiddenPos) && isSafePosition(world, revealPos)
							&& isSafePath(world, hiddenPos, revealPos) && isConcealed(world, player, hiddenPos)
							&& isPartlyVisible(world, player, revealPos))
						return new JumpscareCorner(wallPos, hiddenPos, revealPos);
				}
			}
			// The first wall reached ends the search whether or not a hiding cell was found.
			return null;
		}
		return null;
	}

	/**
	 * Accepts feet only if the nearby blocks are loaded and the box is inside the world border
	 * with no liquid. Each bottom corner also needs support with a sturdy top face, and the box
	 * must have no block collisions.
	 */
	public static boolean isSafePosition(ServerLevel world, Vec3 feet) {
		AABB box = new AABB(feet.f_82479_ - CUTOUT_HALF_WIDTH, feet.f_82480_, feet.f_82481_ - CUTOUT_HALF_WIDTH, feet.f_82479_ + CUTOUT_HALF_WIDTH, feet.f_82480_ + CUTOUT_HEIGHT, feet.f_82481_ + CUTOUT_HALF_WIDTH);
		BlockPos blockPos = BlockPos.m_274446_(feet);
		if (!world.m_46832_(blockPos.m_7918_(-1, -1, -1), blockPos.m_7918_(1, 2, 1)))
			return false;
		if (!world.m_6857_().m_61935_(box) || world.m_46855_(box))
			return false;
		double[] offsets = { -0.28D, 0.28D };
		for (double dx : offsets) {
			for (double dz : offsets) {
				// Sampling 0.05 below all four corners requires support under the whole footprint,
				// not only its centre.
				BlockPos support = BlockPos.m_274446_(feet.m_82520_(dx, -0.05D, dz));
				if (!world.m_8055_(support).m_60783_(world, support, Direction.UP))
					return false;
			}
		}
		return world.m_45772_(box);
	}

	/**
	 * Projects the peek spot 0.26 blocks farther along the direction from hidePos to peekPos; the
	 * ambush searches test visibility here rather than at peekPos.
	 */
	private static Vec3 visualPeek(AmbushCorner corner) {
		return corner.peekPos.m_82549_(corner.peekPos.m_82546_(corner.hidePos).m_82541_().m_82490_(0.26D));
	}

	/**
	 * Concealed means none of the 27 sample rays gets through.
	 */
	public static boolean isConcealed(ServerLevel world, ServerPlayer player, Vec3 feet) {
		return !isPartlyVisible(world, player, feet);
	}

	/**
	 * Casts rays from the player's eyes to 27 points (three heights on a 3 by 3 horizontal grid)
	 * and returns true at the first ray that reaches its point without hitting a collision shape;
	 * fluids do not block.
	 */
	private static boolean isPartlyVisible(ServerLevel world, ServerPlayer player, Vec3 feet) {
		double[] heights = { 0.15D, 0.9D, 1.7D };
		double[] offsets = { -0.28D, 0.0D, 0.28D };
		for (double y : heights)
			for (double x : offsets)
				for (double z : offsets) {
					BlockHitResult hit = world.m_45547_(new ClipContext(player.m_146892_(), feet.m_82520_(x, y, z),
							ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
					if (hit.m_6662_() == HitResult.Type.MISS)
						return true;
				}
		return false;
	}

	/**
	 * Checks the nine interior points at tenths of the way; callers test both endpoints
	 * themselves.
	 */
	private static boolean isSafePath(ServerLevel world, Vec3 from, Vec3 to) {
		for (int i = 1; i < 10; ++i) {
			double progress = i / 10.0D;
			Vec3 point = new Vec3(Mth.m_14139_(progress, from.f_82479_, to.f_82479_), Mth.m_14139_(progress, from.f_82480_, to.f_82480_),
					Mth.m_14139_(progress, from.f_82481_, to.f_82481_));
			if (!isSafePosition(world, point))
				return false;
		}
		return true;
	}

	/**
	 * Standable means this cell and the one above are loaded and air, and the block below has a
	 * non-empty collision shape and is in neither of the two tags.
	 */
	private static boolean isStanding(ServerLevel world, BlockPos pos) {
		if (!world.m_46749_(pos) || !world.m_46749_(pos.m_7494_()))
			return false;
		if (!world.m_8055_(pos).m_60795_() || !world.m_8055_(pos.m_7494_()).m_60795_())
			return false;
		BlockState floor = world.m_8055_(pos.m_7495_());
		return !floor.m_204336_(BlockTags.f_13035_) && !floor.m_204336_(BlockTags.f_13106_)
				&& !floor.m_60812_(world, pos.m_7495_()).m_83281_();
	}

	/**
	 * Searches down eight blocks from startY, then up six, returning the floor under the first
	 * standable cell. Because callers demand the same level, only a hit at startY survives.
	 */
	private static BlockPos findFloor(ServerLevel world, int x, int startY, int z) {
		for (int dy = 0; dy <= 8; ++dy) {
			int y = startY - dy;
			BlockPos standPos = new BlockPos(x, y, z);
			if (isStanding(world, standPos))
				return standPos.m_7495_();
		}
		for (int dy = 1; dy <= 6; ++dy) {
			int y = startY + dy;
			BlockPos standPos = new BlockPos(x, y, z);
			if (isStanding(world, standPos))
				return standPos.m_7495_();
		}
		return null;
	}

	/**
	 * Both blocks must count as wall, so only two-high obstructions stop the forward scan.
	 */
	private static boolean isSolidObstruction(ServerLevel world, BlockPos pos) {
		if (!world.m_46749_(pos) || !world.m_46749_(pos.m_7494_()))
			return false;
		return CutoutAmbushProcedure.isGenuineWallBlock(world, pos)
				&& CutoutAmbushProcedure.isGenuineWallBlock(world, pos.m_7494_());
	}

	/**
	 * Horizontal distance to the nearest point of the block's footprint, 0 inside it; for example
	 * origin x=3.2 and block x=5 clamp to 5, giving 1.8.
	 */
	private static double distanceToBlock(Vec3 origin, BlockPos pos) {
		double x = Mth.m_14008_(origin.f_82479_, pos.m_123341_(), pos.m_123341_() + 1.0D);
		double z = Mth.m_14008_(origin.f_82481_, pos.m_123343_(), pos.m_123343_() + 1.0D);
		double dx = origin.f_82479_ - x;
		double dz = origin.f_82481_ - z;
		return Math.sqrt(dx * dx + dz * dz);
	}

}

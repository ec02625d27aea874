// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.navigation;


import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathSearch;
import net.minecraft.world.phys.Vec3;

/**
 * Finds a path over the blocks (A* on the block grid, within the mob's follow range) and walks the
 * mob along it node by node through its move control.
 */
public abstract class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	protected final NodeEvaluator nodeEvaluator = new NodeEvaluator();
	protected Path path;
		protected double speedModifier;
	private BlockPos targetPos;
	private int stuckTicks;
	private double lastDistance = Double.MAX_VALUE;

	protected PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

	public NodeEvaluator m_26575_() { return nodeEvaluator; }
	public void setCanFloat(boolean canFloat) { nodeEvaluator.setCanFloat(canFloat); }
	public void m_26517_(double speed) { this.speedModifier = speed; }
	public Path getPath() { return path; }
	public boolean isDone() { return path == null || path.isDone(); }
	public void m_26573_() { path = null; targetPos = null; }

	public Path m_7864_(BlockPos target, int accuracy) { return createPath(target, accuracy); }

	public Path m_6570_(Entity entity, int accuracy) { return createPath(entity.m_20183_(), accuracy); }

	public boolean m_26519_(double x, double y, double z, double speed) { return m_26536_(createPath(BlockPos.m_274561_(x, y, z), 1), speed); }

	public boolean m_5624_(Entity entity, double speed) { return m_26536_(m_6570_(entity, 1), speed); }

	public boolean m_26536_(Path newPath, double speed) {
		if (newPath == null || newPath.m_77398_() == 0) { path = null; return false; }
		if (newPath != path) {
			path = newPath;
			if (path.nextIndex() == 0 && path.m_77398_() > 1 && path.node(0).equals(mob.m_20183_())) path.advance();
			stuckTicks = 0;
			lastDistance = Double.MAX_VALUE;
		}
		speedModifier = speed;
		return true;
	}

	protected Path createPath(BlockPos target, int accuracy) {
		if (target == null) return null;
		if (path != null && !isDone() && target.equals(targetPos)) return path;
		double range = mob.getAttributeValue(Attributes.f_22277_);
		BlockPos start = startPos();
		if (Math.sqrt(start.m_123331_(target)) > range + 16) return null;
		Path found = PathSearch.find(level, start, target, accuracy, (int) Math.max(16, range) * 2, nodeEvaluator);
		if (found != null) targetPos = target;
		return found;
	}

	protected BlockPos startPos() {
		BlockPos p = mob.m_20183_();
		if (!PathSearch.passable(level, p, nodeEvaluator) && PathSearch.passable(level, p.m_7494_(), nodeEvaluator)) p = p.m_7494_();
		return p;
	}

	/** A closed door among the next path cells within {@code range} blocks, or null. */
	public BlockPos doorAhead(double range) {
		if (isDone()) return null;
		for (int i = Math.max(0, path.nextIndex() - 1); i < Math.min(path.m_77398_(), path.nextIndex() + 2); i++) {
			BlockPos p = path.node(i);
			for (BlockPos q : new BlockPos[] {p, p.m_7494_()}) {
				BlockState s = level.m_8055_(q);
				// The range is squared, so OpenDoorGoal's 2.25 reaches 2.25 blocks, where the
				// game's door goal takes 2.25 as the squared limit (about 1.5 blocks) and checks
				// only the block above each node.
				if (s.m_60734_() instanceof DoorBlock && !s.m_61143_(DoorBlock.OPEN)
						&& mob.m_20275_(q.m_123341_() + 0.5, mob.m_20186_(), q.m_123343_() + 0.5) < range * range) return q;
			}
		}
		return null;
	}

	/** Steps toward the next node; a node counts as reached within half a block; stuck for 3 s gives up. */
	public void tick() {
		if (isDone()) return;
		BlockPos node = path.nextNode();
		Vec3 at = mob.m_20182_();
		double dx = node.m_123341_() + 0.5 - at.f_82479_, dz = node.m_123343_() + 0.5 - at.f_82481_, dy = node.m_123342_() - at.f_82480_;
		double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
		if (dx * dx + dz * dz < reach * reach && Math.abs(dy) < 1.0) {
			path.advance();
			stuckTicks = 0;
			lastDistance = Double.MAX_VALUE;
			if (isDone()) return;
			node = path.nextNode();
		}
		double dist = mob.m_20275_(node.m_123341_() + 0.5, node.m_123342_(), node.m_123343_() + 0.5);
		// Gives up after 60 ticks without getting 0.01 closer, where the game instead measures how
		// far the mob moved over 100-tick windows.
		if (dist < lastDistance - 0.01) { lastDistance = dist; stuckTicks = 0; }
		else if (++stuckTicks > 60) { m_26573_(); return; }
		mob.m_21566_().m_6849_(node.m_123341_() + 0.5, node.m_123342_(), node.m_123343_() + 0.5, speedModifier);
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation for walking mobs. */
public class GroundPathNavigation extends PathNavigation {
	public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

	public void m_26477_(boolean canOpenDoors) { nodeEvaluator.m_77355_(canOpenDoors); }
	public void m_148214_(boolean canPassDoors) { nodeEvaluator.setCanPassDoors(canPassDoors); }
	public void m_7008_(boolean canFloat) { nodeEvaluator.setCanFloat(canFloat); }
}

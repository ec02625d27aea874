/*
 * Animation predicate that is true when the entity is sneaking or in the crouching pose, and false
 * for null.
 */
package net.mcreator.imposter.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;

public class SquatAnimProcedure {
	public static boolean execute(Entity p) {
		if (p == null)
			return false;
		return (p.m_6144_() || p.m_20089_() == Pose.CROUCHING);
	}
}

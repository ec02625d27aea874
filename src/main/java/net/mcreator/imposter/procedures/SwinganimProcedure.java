/*
 * Animation predicate that returns a living entity's swinging flag, and false for null or
 * non-living entities.
 */
package net.mcreator.imposter.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class SwinganimProcedure {
	public static boolean execute(Entity p) {
		if (p == null)
			return false;
		
		if (p instanceof LivingEntity _ent)
			return _ent.f_20911_;
		return false;

	}
}

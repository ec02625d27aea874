/*
 * Undoes mounting for imposter entities when the config forbids it. Execute dismounts an imposter
 * that either of two checks finds riding and reports whether it did, while tickCheck runs the same
 * logic and ignores the result.
 */
package net.mcreator.imposter.procedures;

import java.util.function.Supplier;

import net.mcreator.imposter.configuration.ConfigConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.world.entity.Entity;

public class CancelImposterMountProcedure {

	/**
	 * Any exception from the getter yields the default, so with false passed below, a failing
	 * config read forbids mounting.
	 */
	private static <T> T getConfigValueSafe(Supplier<T> configGetter, T defaultValue) {
		try {
			return configGetter.get();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Execute procedure to cancel imposter mounting
	 */
	public static boolean execute(Entity entity) {
		if (entity == null) {
			return false;
		}

		if (entity instanceof ImposterEntity imposter) {
			boolean allowMounting = getConfigValueSafe(() -> ConfigConfiguration.ALLOW_IMPOSTER_MOUNTING.get(), false);

			if (!allowMounting) {
				// Both checks lead to the same dismount, and true is returned only when one was
				// issued.
				if (imposter.m_20159_()) {
					imposter.m_8127_(); // Dismount
					return true;
				}

				if (imposter.m_20202_() != null) {
					imposter.m_8127_();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Tick-based check for mounting cancellation
	 */
	public static void tickCheck(Entity entity) {
		execute(entity);
	}
}

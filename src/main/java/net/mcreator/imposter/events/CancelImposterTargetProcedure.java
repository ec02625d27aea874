package net.mcreator.imposter.events;

import net.mcreator.imposter.configuration.ConfigConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The check runs for every mob's target change. The config flag is read on each event, so toggling
 * it takes effect without a restart.
 */
@Mod.EventBusSubscriber
public class CancelImposterTargetProcedure {
	@SubscribeEvent
	public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
		// Check if cancellation is enabled
		if (!ConfigConfiguration.CANCEL_MOB_TARGETING.get()) {
			return;
		}

		// Check if the new target is an imposter
		// The event.getNewTarget() returns the entity that the mob has chosen to
		// target.
		if (event.getNewTarget() instanceof ImposterEntity) {
			// Cancel the event to prevent the mob from targeting the imposter.
			event.setCanceled(true);
		}
	}
}

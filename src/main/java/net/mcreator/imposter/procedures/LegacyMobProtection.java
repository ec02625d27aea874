/*
 * Forge event listeners, each gated by a config option: one clears other mobs' targeting of
 * imposters on the server, the other cancels imposters mounting anything.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "imposter")
public final class LegacyMobProtection {
    @SubscribeEvent
    public static void target(LivingChangeTargetEvent event) {
        // The target is cleared rather than the event cancelled, so the mob is left with no
        // target.
        if (!event.getEntity().m_9236_().f_46443_ && event.getNewTarget() instanceof ImposterEntity && ImpostermodConfiguration.CANCEL_MOB_TARGETING.get()) {
            event.setNewTarget(null);
        }
    }

    @SubscribeEvent
    public static void mount(EntityMountEvent event) {
        // Only mounting is blocked, so dismounting still goes through.
        if (event.isMounting() && event.getEntityMounting() instanceof ImposterEntity && !ImpostermodConfiguration.ALLOW_IMPOSTER_MOUNTING.get()) {
            event.setCanceled(true);
        }
    }
}

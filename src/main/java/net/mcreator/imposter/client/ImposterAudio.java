/*
 * Plays cutscene sound on the client. A looping chase track plays while a living ImposterEntity in
 * a 128 search box around the local player is in SpPhase.ATTACK and targets that player. The loop
 * fades out once that stops or a cutscene begins. ImposterCutsceneClient calls caught for each new
 * cutscene instance, which fades the loop and plays the stab sound once. The state sits in two
 * static fields and is dropped whenever the client level changes or the player is absent.
 */
package net.mcreator.imposter.client;

import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "imposter", value = Dist.CLIENT)
public final class ImposterAudio {
    /**
     * The loop that is playing or fading; null when there is none.
     */
    private static ChaseLoop chase;
    /**
     * Level seen on the last tick; a change means the loop belongs to a world that is gone.
     */
    private static ClientLevel level;
    public static void caught() {
        if (chase != null) chase.fade();
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119766_(
                ImposterSounds.STAB_VICTIM.get(), 1.0F, 1.0F));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent evt) {
        if (evt.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ != level || mc.f_91074_ == null) {
            // Stops the old loop at once instead of fading it, since its world no longer exists.
            if (chase != null) mc.m_91106_().m_120399_(chase);
            chase = null;
            level = mc.f_91073_;
        }
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        boolean pursued = mc.f_91074_.m_6084_()
            && !ImposterCutsceneClient.isCutsceneActive()
            && mc.f_91073_.m_6443_(ImposterEntity.class, mc.f_91074_.m_20191_().m_82400_(128.0),
                mob -> mob.m_6084_() && mob.getSpPhase() == SpPhase.ATTACK && mc.f_91074_.m_20148_().equals(mob.getTargetPlayerUuid())).size() > 0;
        // Drops a loop that has finished its fade, so a new pursuit can start a fresh one.
        if (chase != null && chase.m_7801_()) chase = null;
        if (pursued && chase == null) { chase = new ChaseLoop(); mc.m_91106_().m_120367_(chase); }
        else if (!pursued && chase != null) chase.fade();
    }

    private static final class ChaseLoop extends AbstractTickableSoundInstance {
        /**
         * -1 means full volume; 0 and up counts ticks into the fade.
         */
        private int fadeTicks = -1;
        ChaseLoop() { super(ImposterSounds.CHASE.get(), SoundSource.MUSIC, RandomSource.m_216327_()); f_119578_=true; f_119579_=0; f_119582_=true; f_119580_=SoundInstance.Attenuation.NONE; f_119573_=1f; }
        /**
         * Only the first call starts the fade; later calls leave the running count alone.
         */
        void fade() { if (fadeTicks < 0) fadeTicks = 0; }
        // Smoothstep fade-out over 30 ticks, then stop.
        @Override public void m_7788_() { if (fadeTicks < 0) return; float t = Math.min(1, ++fadeTicks / 30f); f_119573_ = 1 - t * t * (3 - 2 * t); if (fadeTicks >= 30) m_119609_(); }
    }
}

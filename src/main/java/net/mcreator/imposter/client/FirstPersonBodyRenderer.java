/*
 * Two client render hooks act only while ImposterCutsceneClient reports a cutscene and the current
 * camera type passes m_90612_. The hand event is cancelled, and after the entity stage the local
 * player is drawn through the entity render dispatcher at a camera-relative, tick-interpolated
 * position. Each hook writes one info line the first time it acts. resetDiagnostics clears those
 * flags so the lines appear again, and ImposterCutsceneClient calls it when a packet names a new
 * imposter.
 */
package net.mcreator.imposter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.imposter.ImposterMod;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shows the real player model in first person during a cutscene.
 *
 * <p>The vanilla first-person hand overlay is suppressed, and the body is
 * rendered through Minecraft's own entity render dispatcher in the world pass,
 * relative to the camera.
 */
@Mod.EventBusSubscriber(modid = "imposter", value = Dist.CLIENT)
public final class FirstPersonBodyRenderer {
    /**
     * One-shot log guards: each is set after its message is written and is cleared only by
     * resetDiagnostics.
     */
    private static boolean renderStageLogged;
    private static boolean handOverlayLogged;
    private static boolean bodyRenderConfirmedLogged;

    private FirstPersonBodyRenderer() {}

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (!ImposterCutsceneClient.isCutsceneActive()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !minecraft.f_91066_.m_92176_().m_90612_()) return;
        // Cancelling the event keeps the vanilla hand from being drawn over the body that
        // onRenderLevel renders.
        event.setCanceled(true);
        if (!handOverlayLogged) {
            ImposterMod.LOGGER.info("[CutsceneClient] vanilla first-person hand overlay suppressed");
            handOverlayLogged = true;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!ImposterCutsceneClient.isCutsceneActive()) return;
        // Only the after-entities stage is used, so the body joins the world pass with other
        // entities and is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || !minecraft.f_91066_.m_92176_().m_90612_()) return;
        if (!renderStageLogged) {
            ImposterMod.LOGGER.info("[CutsceneClient] first-person world body renderer active via EntityRenderDispatcher");
            renderStageLogged = true;
        }
        float partial = event.getPartialTick();
        Camera camera = event.getCamera();
        // Interpolates from the previous-tick field to the current position by the partial tick,
        // then subtracts the camera position because the dispatcher takes camera-relative
        // coordinates. Example: old x 10, new x 11, partial 0.25, camera x 10.5 gives 10.25 - 10.5
        // = -0.25.
        double x = player.f_19790_ + (player.m_20185_() - player.f_19790_) * partial - camera.m_90583_().f_82479_;
        double y = player.f_19791_ + (player.m_20186_() - player.f_19791_) * partial - camera.m_90583_().f_82480_;
        double z = player.f_19792_ + (player.m_20189_() - player.f_19792_) * partial - camera.m_90583_().f_82481_;
        PoseStack pose = event.getPoseStack();
        // The push is paired with the pop in finally, so a render call that throws cannot leave
        // the shared pose stack unbalanced for later stages.
        pose.m_85836_();
        try {
            minecraft.m_91290_().m_114384_(
                    player,
                    x,
                    y,
                    z,
                    player.m_146908_(),
                    partial,
                    pose,
                    minecraft.m_91269_().m_110104_(),
                    minecraft.m_91290_().m_114394_(player, partial)
            );
            if (!bodyRenderConfirmedLogged) {
                ImposterMod.LOGGER.info(
                        "[CutsceneClient] first-person body rendered cameraRelative=true buffer=world-pass"
                );
                bodyRenderConfirmedLogged = true;
            }
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Called when a new cutscene starts, so the one-time diagnostics log again.
     */
    public static void resetDiagnostics() {
        renderStageLogged = false;
        handOverlayLogged = false;
        bodyRenderConfirmedLogged = false;
    }
}

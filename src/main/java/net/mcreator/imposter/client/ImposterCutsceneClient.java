/*
 * Holds the local cutscene state in static fields, which handlePacket fills from each
 * CutscenePacket and reset clears. While a cutscene is active, the tick and input hooks zero
 * movement input, restore the camera type captured at the start, and place the player from that
 * imposter's ScenePlayback. The camera-angle hook aims the view along the scene camera and rolls
 * it with the player head bone. A stage of 0 or below ends the scene and snaps the player to the
 * packet pose. A red hit vignette, a dark vignette scaled by stage, and an FOV envelope are drawn
 * on top.
 */
package net.mcreator.imposter.client;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.network.CutscenePacket;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client camera, movement lock, and per-frame actor placement for Imposter cutscenes.
 */
@Mod.EventBusSubscriber(modid = "imposter", value = Dist.CLIENT)
public final class ImposterCutsceneClient {
    /**
     * -1 means no cutscene; isCutsceneActive and every hook test this field.
     */
    private static int activeImposterId = -1;
    /** Last received stage; a red hit vignette starts only when it increases
     * or a new scene begins. */
    private static int activeStage;
    private static int totalTicks, elapsedTicks;
    private static float lockedYaw, lockedPitch;
    /**
     * Camera type at the start of this imposter's cutscene. enforceCameraMode switches back to it
     * if the view changes, and null turns that off.
     */
    private static CameraType cameraTypeBeforeCutscene;
    /**
     * Five seconds, matching the fade named in the log message.
     */
    private static final long DAMAGE_VIGNETTE_DURATION_NANOS = 5_000_000_000L;
    /**
     * System.nanoTime of the last hit, and 0 means no red vignette. The player and level fields
     * tie it to the session it began in, so a new player object or level cancels it.
     */
    private static long damageVignetteStarted;
    private static LocalPlayer damageVignettePlayer;
    private static ClientLevel damageVignetteLevel;
    /**
     * Instance id from the packet; a new instance of the same imposter counts as a new scene for
     * the hit vignette and the stab sound.
     */
    private static long activeInstance = -1L;
    private static final SceneFovEnvelope FOV = new SceneFovEnvelope();

    private ImposterCutsceneClient() {}

    public static void handlePacket(CutscenePacket packet) {
        // Packets that ScenePlayback rejects are ignored, and so are packets addressed to another
        // player.
        if (!ScenePlayback.accept(packet)) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || packet.playerId() != player.m_19879_()) return;
        // An end packet only ends the scene it belongs to. It places the player at the final pose,
        // clears motion and resets the state.
        if (packet.stage() <= 0) {
            if (activeImposterId != packet.imposterId()) return;
            player.m_6034_(packet.playerX(), packet.playerY(), packet.playerZ());
            player.m_146922_(packet.playerYaw());
            player.m_146926_(packet.playerPitch());
            player.m_20256_(Vec3.f_82478_);
            reset();
            return;
        }
        // Stages 2 to 4 are hits. A hit starts the vignette and FOV burst only when the stage rose
        // or the scene is new, so a repeated packet for the same stage does not restart it.
        // Example: stages 2, 2, 3 trigger on the first 2 and on 3.
        if (packet.stage() >= 2 && packet.stage() <= 4
                && (activeImposterId != packet.imposterId() || activeInstance != packet.instance()
                || packet.stage() > activeStage)) {
            damageVignetteStarted = System.nanoTime();
            FOV.hit(damageVignetteStarted / 1_000_000_000.0);
            damageVignettePlayer = player;
            damageVignetteLevel = Minecraft.m_91087_().f_91073_;
            ImposterMod.LOGGER.info(
                    "[CutsceneClient] red hit vignette stage={} tick={} fade=5s",
                    packet.stage(), packet.sceneTick());
        }
        // A new imposter means a new cutscene, so the render diagnostics are reset and the current
        // camera type is saved to be held during the scene.
        if (activeImposterId != packet.imposterId()) {
            FirstPersonBodyRenderer.resetDiagnostics();
            ThirdPersonPlayerSceneRenderer.resetDiagnostics();
            cameraTypeBeforeCutscene = Minecraft.m_91087_().f_91066_.m_92176_();
        }
        // The stab sound plays once per imposter and instance pair.
        if (activeImposterId != packet.imposterId() || activeInstance != packet.instance()) ImposterAudio.caught();
        activeImposterId = packet.imposterId();
        activeInstance = packet.instance();
        activeStage = packet.stage();
        totalTicks = packet.totalTicks();
        elapsedTicks = packet.sceneTick();
        lockedYaw = packet.playerYaw();
        lockedPitch = packet.playerPitch();
        // Places the player now rather than waiting for the next tick.
        ScenePlayback scene = ScenePlayback.forImposter(activeImposterId);
        if (scene != null) scene.applyLocalPosition(0.0f);
    }

    public static boolean isCutsceneActive() { return activeImposterId >= 0; }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Scene playback advances once per client tick; render frames sample by partial tick.
        if (event.phase == TickEvent.Phase.START) ScenePlayback.tick();
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // Cancels the hit vignette when the player object or the level changes.
        if (player != damageVignettePlayer || minecraft.f_91073_ != damageVignetteLevel) {
            damageVignetteStarted = 0L;
            damageVignettePlayer = null;
            damageVignetteLevel = null;
        }
        // Without a player, the FOV and the state are cleared; with no active scene there is
        // nothing to lock.
        if (player == null || activeImposterId < 0) {
            if (player == null) FOV.reset();
            if (player == null) reset();
            return;
        }
        // At START the scene is advanced and input is locked. The END phase below also checks that
        // the scene still exists.
        if (event.phase == TickEvent.Phase.START) {
            lockInput(player);
            enforceCameraMode(minecraft);
            return;
        }
        Entity imposter = player.m_9236_().m_6815_(activeImposterId);
        // Ends the cutscene when the scene is gone or the imposter is loaded but dead. An imposter
        // that is not loaded (null) does not end it.
        if (ScenePlayback.forImposter(activeImposterId) == null || imposter != null && !imposter.m_6084_()) {
            reset();
        } else {
            lockInput(player);
            enforceCameraMode(minecraft);
            // Re-apply the scene position on each fixed tick.
            ScenePlayback scene = ScenePlayback.forImposter(activeImposterId);
            if (scene != null) scene.applyLocalPosition(0.0f);
        }
    }

    private static void enforceCameraMode(Minecraft minecraft) {
        if (cameraTypeBeforeCutscene != null
                && minecraft.f_91066_.m_92176_() != cameraTypeBeforeCutscene) {
            minecraft.f_91066_.m_92157_(cameraTypeBeforeCutscene);
        }
    }

    private static void lockInput(LocalPlayer player) {
        Input input = player.f_108618_;
        // Zeroes both movement axes and clears two boolean input flags. This runs at tick start,
        // at tick end and on every movement-input update, so no key press gets through.
        input.f_108566_ = 0.0f;
        input.f_108567_ = 0.0f;
        input.f_108572_ = false;
        input.f_108573_ = false;
        player.m_6858_(false);
        player.m_20260_(false);
    }

    @SubscribeEvent public static void onMovementInput(MovementInputUpdateEvent event) {
        if (activeImposterId >= 0 && event.getEntity() instanceof LocalPlayer player) lockInput(player);
    }

    /**
     * Lowest priority, so these angles replace those set by other handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (activeImposterId < 0) return;
        Minecraft minecraft = Minecraft.m_91087_();
        enforceCameraMode(minecraft);
        ScenePlayback scene = ScenePlayback.forImposter(activeImposterId);
        float partial = (float) event.getPartialTick();
        // Without a loaded scene or its player head bone there is no scene view to follow.
        var head = scene == null ? null : scene.worldBone("player", "head", partial);
        if (head == null) return;
        scene.applyLocalPosition(partial);
        var direction = scene.cameraForward(partial);
        // Yaw and pitch come from the scene camera's forward vector. Forward (0,0,1) gives yaw 0,
        // forward (-1,0,0) gives yaw 90, and y = 1 gives pitch -90.
        lockedYaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
        lockedPitch = (float) -Math.toDegrees(Math.asin(direction.y));
        event.setYaw(lockedYaw);
        event.setPitch(lockedPitch);
        // Roll is the angle of the head bone's up vector within the screen plane, which is built
        // from the forward direction and world up, so the view tilts with the head animation.
        var up = head.transformDirection(new Vector3f(0,1,0)).normalize();
        var right = new Vector3f(direction).cross(new Vector3f(0,1,0)).normalize();
        var screenUp = new Vector3f(right).cross(direction).normalize();
        event.setRoll((float)Math.toDegrees(Math.atan2(up.dot(right), up.dot(screenUp))));
        // For THIRD_PERSON_FRONT the view is turned around to face the player.
        if (minecraft.f_91066_.m_92176_() == CameraType.THIRD_PERSON_FRONT) {
            event.setYaw(lockedYaw + 180.0f);
            event.setPitch(-lockedPitch);
        }
        // When the camera type passes m_90612_, the camera is also moved to the scene camera
        // position.
        if (minecraft.f_91066_.m_92176_().m_90612_()) {
            Vec3 camera = scene.cameraPosition(partial);
            event.getCamera().m_90584_(camera.f_82479_, camera.f_82480_, camera.f_82481_);
        }
    }

    @SubscribeEvent public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !isCutsceneActive()) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Clears these three player fields before each frame while a cutscene is active.
        player.f_36099_ = 0.0f;
        player.f_36100_ = 0.0f;
        player.f_20916_ = 0;
    }

    @SubscribeEvent public static void onFov(ViewportEvent.ComputeFov event) {
        // Only an FOV for which usedConfiguredFov is true gets the offset. Time is in seconds from
        // nanoTime, the same clock that hit uses.
        if (event.usedConfiguredFov()) event.setFOV(event.getFOV() + FOV.sample(
                System.nanoTime() / 1_000_000_000.0, isCutsceneActive()));
    }

    @SubscribeEvent public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91268_() == null || mc.f_91074_ == null) return;
        float damage = 0.0f;
        if (damageVignetteStarted != 0L && mc.f_91074_ == damageVignettePlayer
                && mc.f_91073_ == damageVignetteLevel) {
            // Smoothstep fade from 0.8 down to 0 over five seconds. Example: halfway, t = 0.5
            // gives 0.8 * (1 - 0.5) = 0.4.
            float t = Mth.m_14036_((System.nanoTime() - damageVignetteStarted)
                    / (float) DAMAGE_VIGNETTE_DURATION_NANOS, 0.0f, 1.0f);
            damage = 0.8f * (1.0f - t * t * (3.0f - 2.0f * t));
            if (t >= 1.0f) damageVignetteStarted = 0L;
        }
        if (activeImposterId < 0 && damage <= 0.0f) return;
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        event.getGuiGraphics().m_280262_();
        if (activeImposterId >= 0) {
            // The dark vignette starts at 0.38 and deepens by 0.035 per stage, capped at 0.72.
            // Stage 4 gives 0.52, and the cap is reached from stage 10.
            renderSmoothVignette(event.getGuiGraphics(), w, h,
                    Math.min(0.72f, 0.38f + activeStage * 0.035f), 0, 0, 0);
        }
        if (damage > 0.0f) {
            renderSmoothVignette(event.getGuiGraphics(), w, h, damage, 220, 0, 0);
        }
        event.getGuiGraphics().m_280262_();
    }

    private static void renderSmoothVignette(GuiGraphics graphics, int w, int h,
            float peak, int red, int green, int blue) {
        var consumer = graphics.m_280091_().m_6299_(RenderType.m_286086_());
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        VignetteMesh.emit(consumer, pose, w, h, peak, red, green, blue);
    }

    /**
     * Leaves the vignette and FOV state alone, so a hit fade can finish after the scene ends.
     */
    private static void reset() {
        activeImposterId = -1;
        activeInstance = -1L;
        activeStage = 0;
        totalTicks = elapsedTicks = 0;
        lockedYaw = lockedPitch = 0f;
        cameraTypeBeforeCutscene = null;
    }
}

/*
 * For any player with active scene playback, draws the player through PlayerSceneModelRenderer and
 * cancels the normal player render; other players render as usual. The first-person flag is true
 * only for the local player when the client's camera check returns true.
 */
package net.mcreator.imposter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.imposter.ImposterMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws a player taking part in the knife scene from the scene rig instead of
 * the normal player render.
 */
@Mod.EventBusSubscriber(modid = "imposter", value = Dist.CLIENT)
public final class ThirdPersonPlayerSceneRenderer {

	private static boolean renderLogged;

	private ThirdPersonPlayerSceneRenderer() {}

	@SubscribeEvent
	public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
		// Players with no scene playback take the normal render path.
		if (ScenePlayback.forPlayer(event.getEntity().m_19879_()) == null)
			return;
		Minecraft minecraft = Minecraft.m_91087_();
		if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
			return;
		}
		PlayerRenderer renderer = event.getRenderer();
		// Logs once, until resetDiagnostics clears the flag.
		if (!renderLogged) {
			ImposterMod.LOGGER.info("[CutsceneClient] third-person player scene renderer active");
			renderLogged = true;
		}
		PoseStack poseStack = event.getPoseStack();
		poseStack.m_85836_();
		try {
			PlayerSceneModelRenderer.render(player, renderer, poseStack,
					event.getMultiBufferSource(), event.getPackedLight(),
					event.getPartialTick(),
					player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_());
			// The event is canceled only if rendering returns normally; on an exception the
			// finally block still pops the stack, and the exception propagates.
			event.setCanceled(true);
		} finally {
			poseStack.m_85849_();
		}
	}

	public static void resetDiagnostics() {
		renderLogged = false;
	}

}

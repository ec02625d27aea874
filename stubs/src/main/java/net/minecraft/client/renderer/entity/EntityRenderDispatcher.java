// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

import standin.client.FrameRecorder;
import standin.client.IntegratedClient;

/** Finds each entity's renderer (players by skin model) and draws it at a camera-relative offset. */
public class EntityRenderDispatcher {
	public static final int FULL_BRIGHT = 15 << 4 | 15 << 20;
	private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
	private final Map<String, PlayerRenderer> playerRenderers = new HashMap<>();
	private Camera camera;

	public void setRenderers(Map<EntityType<?>, EntityRenderer<?>> byType, Map<String, PlayerRenderer> players) {
		renderers.clear();
		renderers.putAll(byType);
		playerRenderers.clear();
		playerRenderers.putAll(players);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> rendererFor(T entity) {
		if (entity instanceof AbstractClientPlayer player) {
			PlayerRenderer renderer = playerRenderers.get(player.m_108564_());
			return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get("default"));
		}
		return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
	}

	public Map<String, PlayerRenderer> playerRenderers() {
		return playerRenderers;
	}

	/** The camera's rotation, used by billboards that face the viewer. */
	public Quaternionf m_253208_() {
		return camera == null ? new Quaternionf() : camera.rotation();
	}

	public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
			PoseStack stack, MultiBufferSource buffers, int light) {
		EntityRenderer<? super E> renderer = rendererFor(entity);
		if (renderer == null) return;
		String previous = FrameRecorder.enter(IntegratedClient.describe(entity) + " [" + renderer.getClass().getSimpleName() + "]");
		stack.m_85836_();
		try {
			stack.m_85837_(x, y, z);
			renderer.m_7392_(entity, yaw, partialTick, stack, buffers, light);
		} finally {
			stack.m_85849_();
			FrameRecorder.exit(previous);
		}
	}

	/** The host world has no light engine: everything is drawn at full brightness. */
	public <E extends Entity> int m_114394_(E entity, float partialTick) {
		return FULL_BRIGHT;
	}
}

// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	public final ItemInHandRenderer f_109055_;
	private final Camera camera = new Camera();

	public GameRenderer(ItemInHandRenderer itemInHandRenderer) {
		this.f_109055_ = itemInHandRenderer;
	}

	public Camera camera() {
		return camera;
	}
}
